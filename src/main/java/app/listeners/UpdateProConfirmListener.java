/*
 * Confirm-dialog listener that opens UpdateProActivity from the word-to-speech screen when
 * confirmed and then sets the dialog's handled flag; cancel does nothing.
 */
package app.listeners;

import android.content.Intent;

import app.dialog.ConfirmDialog;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.WordToSpeechActivity;

public final class UpdateProConfirmListener implements ConfirmDialog.DialogButtonListener {
    public final WordToSpeechActivity activity;
    public final ConfirmDialog dialog;

    public UpdateProConfirmListener(WordToSpeechActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        Intent it1 = new Intent();
        it1.setClass(activity, UpdateProActivity.class);
        activity.startActivity(it1);
        dialog.handled = true;
    }

    /**
     * Cancel leaves handled as it was.
     */
    @Override
    public void onCancel() {

    }
}
