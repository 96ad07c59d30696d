/*
 * On confirm, opens the upgrade screen from the given activity and then sets the dialog's handled
 * flag; cancel does nothing.
 */
package app.player;

import android.app.Activity;
import android.content.Intent;

import com.example.ffmpeg_test.UpdateProActivity;

import app.dialog.ConfirmDialog;

/* 确认时打开升级页面，并将对话框标记为已处理。 */
public final class UpgradeAction implements ConfirmDialog.DialogButtonListener
{

    @Override
    public final void onConfirm()
    {
        Intent intent = new Intent();
        intent.setClass(this.activity, UpdateProActivity.class);
        this.activity.startActivity(intent);
        // Set only after startActivity returns, so if that call throws the flag stays unset.
        this.dialog.handled = true;
    }

    @Override
    public final void onCancel()
    {
    }

    public final Activity activity;

    public final ConfirmDialog dialog;

    public UpgradeAction(Activity activity, ConfirmDialog confirmDialog)
    {
        this.activity = activity;
        this.dialog = confirmDialog;
    }
}
