/*
 * Collects button ids and listeners in two parallel lists, kept index-aligned by addButton. The
 * dialog is built only when show runs, at 280 by 200 dp and cancellable.
 */
package app.dialog;

import android.app.Activity;

import androidx.annotation.IdRes;

import com.example.ffmpeg_test.R;

import java.util.ArrayList;

import app.listeners.DialogClickListener;

/**
 * Builds the scan-folder choice dialog (layout select_scan_folder_dialog): each added button
 * calls its listener and then closes the dialog.
 */
public final class ConfirmDialogBuilder {
    private final Activity activity;
    private final ArrayList<Integer> ids = new ArrayList<>();
    private final ArrayList<ConfirmDialog.DialogButtonListener> listeners = new ArrayList<>();

    public ConfirmDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void addButton(@IdRes int id, ConfirmDialog.DialogButtonListener listener) {
        ids.add(id);
        listeners.add(listener);
    }

    public void show() {
        ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.select_scan_folder_dialog, 280, 200, false);
        for (int i = 0; i < ids.size(); i++) {
            // Registers the listener so that a cancel reaches its onCancel. The click handler this
            // sets is replaced on the next line, because a view keeps only one OnClickListener.
            dialog.setButtonListener(ids.get(i), listeners.get(i));
            // A choice always closes the dialog, whether or not its listener set handled.
            dialog.findViewById(ids.get(i)).setOnClickListener(new DialogClickListener(dialog, listeners.get(i), 2));
        }
        dialog.show();
    }
}
