/*
 * A Dialog that sizes itself from dp values and routes button taps and cancellation to listeners.
 * The handled flag is how a listener tells the click handler to close the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import java.util.ArrayList;

/**
 * The app's tip and confirm dialog: a layout shown at a fixed size in dp. A tap on a button
 * registered with setButtonListener calls that button's listener, then closes the dialog if the
 * listener set {@link #handled}. Cancelling the dialog calls every button listener's onCancel.
 */
public class ConfirmDialog extends Dialog {

    /** Set by a button listener when its tap is done with, so the dialog closes after it. */
    public boolean handled;

    private final ArrayList<DialogButtonListener> listeners = new ArrayList<>();

    /**
     * @param modal true keeps the dialog open until a button closes it; false lets the back key
     *              and a touch outside cancel it.
     */
    public ConfirmDialog(Context context, @LayoutRes int layout, int widthDp, int heightDp, boolean modal) {
        super(context);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and truncates; for example, 280 dp at density 2.75 gives 770 px.
        getWindow().setLayout((int) (widthDp * density), (int) (heightDp * density));
        setCancelable(!modal);
        setCanceledOnTouchOutside(!modal);
        // Fires on a cancel (back key, outside touch, or cancel()) but not on dismiss(), so a
        // button that closes the dialog does not trigger onCancel.
        setOnCancelListener(d -> {
            for (DialogButtonListener listener : listeners) {
                listener.onCancel();
            }
        });
    }

    /** Wires the view with this id: a tap calls listener.onConfirm(), then closes if handled. */
    public void setButtonListener(@IdRes int id, DialogButtonListener listener) {
        listeners.add(listener);
        findViewById(id).setOnClickListener(v -> {
            listener.onConfirm();
            if (handled) {
                // Reset first, so the next tap must set the flag again before the dialog closes.
                handled = false;
                dismiss();
            }
        });
    }

    /** A dialog button's callbacks: a tap on the button, and the dialog being cancelled. */
    public interface DialogButtonListener {
        void onConfirm();

        void onCancel();
    }
}
