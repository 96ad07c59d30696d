/*
 * Shows a confirmation dialog about download limits when clicked. The dialog's secondary text is
 * filled from a string resource before show is called. Both buttons get callbacks that only mark
 * the dialog as handled.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.dialog.ConfirmDialog;
import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;

public final class DownloadTipListener implements View.OnClickListener {
    public final OnlineFileActivity activity;

    public DownloadTipListener(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final ConfirmDialog dialog = new ConfirmDialog(activity.self, R.layout.common_tip_toast,
                320, 280, true);
        TextView subMsgView = dialog.findViewById(R.id.ToastContentSub);
        // The format arguments fill the resource's placeholders in order: a fixed 10 first, then
        // the activity's maxDownloadCount.
        String content = activity.getResources().getString(R.string.download_tip, 10, activity.maxDownloadCount);
        subMsgView.setText(content);
        dialog.setButtonListener(R.id.toast_ok, new DownloadTipOkCallback(dialog));
        dialog.setButtonListener(R.id.toast_quit, new DownloadTipQuitCallback(dialog));
        dialog.show();
    }
}
