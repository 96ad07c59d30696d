package app.listeners;

import app.dialog.ConfirmDialog;

/**
 * Only marks the dialog as clicked; onDismiss does nothing.
 */
public final class DialogCallbackAdapter implements ConfirmDialog.DialogButtonListener{
    public final ConfirmDialog dialog;
    public DialogCallbackAdapter(final ConfirmDialog dialogObj){
        dialog = dialogObj;
    }
    @Override
    public final void onButtonClick() {
        dialog.clicked = true;
    }

    @Override
    public final void onDismiss() {
    }
}
