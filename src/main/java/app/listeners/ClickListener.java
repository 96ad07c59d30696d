package app.listeners;

import android.content.Intent;
import android.view.View;

import app.dialog.ConfirmDialog;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.DayTimeStatActivity;

/**
 * Type 0 expects an AboutMeActivity in target and opens DayTimeStatActivity. Any other type expects
 * a DialogButtonListener in target; a null target makes the click do nothing.
 */
public final class ClickListener implements View.OnClickListener{
    public final Object target;
    public final int type;

    public ClickListener(final Object targetArg, final int typeArg){
        type = typeArg;
        target = targetArg;
    }
    @Override
    public final void onClick(final View v) {
        switch (type){
            case 0:{
                AboutMeActivity aboutMeActivity = (AboutMeActivity)target;
                Intent intent = new Intent();
                intent.setClass(aboutMeActivity, DayTimeStatActivity.class);
                aboutMeActivity.startActivity(intent);
            }
            break;
            default:{
                ConfirmDialog.DialogButtonListener dlg = (ConfirmDialog.DialogButtonListener)target;
                if (dlg != null) {
                    dlg.onConfirm();
                }
            }
            break;
        }
    }
}
