/*
 * A long press on the about-me page's delete-account control asks for confirmation in a
 * cancellable 300 by 160 dp dialog. Confirming sends the deletion request only when an email is
 * stored. It then clears the local login at once, without waiting for the answer, and marks the
 * dialog handled so it closes. The quit button is left to LogoutQuitListener.
 */
package app.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.ConfirmDialog;

public final class CancelUserDialogLongClickListener implements View.OnLongClickListener {

    public final AboutMeFragment owner;

    @Override
    public final boolean onLongClick(View view) {
        ApiClient.logEvent("login_out", "cancel_user");
        final ConfirmDialog dialog = new ConfirmDialog(owner.getActivity(), R.layout.vip_tip_toast, 300, 160, false);

        TextView label = dialog.findViewById(R.id.ToastContent);
        // Each label is null-checked, so the layout may lack any of them. The texts read "tip",
        // "deleting the account removes all its information" and "confirm".
        if (label != null) {
            label.setText("提示");
        }

        label = dialog.findViewById(R.id.ToastContentSub);
        if (label != null) {
            label.setText("注销账号将删除账号所有信息");
        }

        label = dialog.findViewById(R.id.toast_ok);
        if (label != null) {
            label.setText("确定");
            label.setTextColor(Color.RED);
        }

        dialog.setButtonListener(R.id.toast_ok, new ConfirmDialog.DialogButtonListener() {
            @Override
            public final void onConfirm() {
                String email = AppSettings.getInstance().getString("last_user_name");
                // With no stored email nothing is sent, but the local reset below still runs.
                if (email != null && email.length() != 0) {
                    JSONObject body = new JSONObject();

                    try {
                        body.put("uid", owner.userId);
                        body.put("email", email);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HttpClient.post("/cancelUser", body.toString(), new CancelUserFragmentCallback(owner));
                }

                AboutMeFragment.resetAccountLogin(owner, true);
                dialog.handled = true;
            }

            @Override
            public final void onCancel() {
            }
        });
        dialog.setButtonListener(R.id.toast_quit, new LogoutQuitListener(dialog));
        dialog.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public CancelUserDialogLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
