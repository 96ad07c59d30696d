/*
 * Shows the network-needed tip dialog for the polling HomeFragment on the UI thread, at most one
 * at a time. The one-element array, shared with PollRunnable's loop and both button listeners,
 * holds 1 while a dialog is up.
 */
package app.listeners;

import android.widget.TextView;

import app.dialog.ConfirmDialog;

import com.example.ffmpeg_test.R;

public final class ToastShowRunnable implements Runnable{
    public final int[] dlgShowed;
    public final PollRunnable poll;
    public ToastShowRunnable(final PollRunnable p, final int[] dlgSwd){
        poll = p;
        dlgShowed = dlgSwd;
    }
    @Override
    public final void run() {
        // The poll posts this on each cycle while offline, so this check stops dialogs from
        // stacking.
        if (dlgShowed[0] == 1) return;

        ConfirmDialog dialog = new ConfirmDialog(poll.fragment.getActivity(),R.layout.vip_tip_toast, 300, 180, true);

        TextView txtToastContent = (TextView) dialog.findViewById(R.id.ToastContent);
        // Each text view is set only if the layout has it.
        if (txtToastContent != null) txtToastContent.setText("提示");
        txtToastContent = dialog.findViewById(R.id.ToastContentSub);
        if (txtToastContent != null) {
            String tip = "您已断开网络或者网络不佳，app需要联网判断vip";
            txtToastContent.setText(tip);
        }
        TextView txtToastOk = dialog.findViewById(R.id.toast_ok);

        if (txtToastOk != null) txtToastOk.setText("确定");

        dialog.setButtonListener(R.id.toast_ok, new ToastOkListener(this,dialog));
        dialog.setButtonListener(R.id.toast_quit, new ToastQuitListener(this,dialog));

        dialog.show();
        // The flag is set only after show(). The OK and quit listeners reset it to 0.
        dlgShowed[0] = 1;
    }
}
