package app.listeners;

import android.content.Intent;
import android.view.View;

import app.dialog.ConfirmDialog;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.DayTimeStatActivity;

/**
 * Type 0 expects an AboutMeActivity in mode1 and opens DayTimeStatActivity. Any other type expects
 * a DialogButtonListener in mode1; a null mode1 makes the click do nothing.
 */
public final class ClickListener implements View.OnClickListener{
    public final Object mode1;
    public final int type;

    public ClickListener(final Object mode1Arg, final int typeArg){
        type = typeArg;
        mode1 = mode1Arg;
    }
    @Override
    public final void onClick(final View v) {
        switch (type){
            case 0:{
                AboutMeActivity aboutMeActivity = (AboutMeActivity)mode1;
                Intent intent = new Intent();
                intent.setClass(aboutMeActivity, DayTimeStatActivity.class);
                aboutMeActivity.startActivity(intent);
            }
            break;
            default:{
                ConfirmDialog.DialogButtonListener dlg = (ConfirmDialog.DialogButtonListener)mode1;
                if (dlg != null) {
                    dlg.onConfirm();
                }
            }
            break;
        }
    }
}
