/*
 * Handles the OK button of the network tip dialog. It marks the dialog handled, resets the shared
 * shown flag to 0 so the poll can show the tip again, and asks the fragment to recheck the
 * network.
 */
package app.listeners;

import app.dialog.ConfirmDialog;

public final class ToastOkListener implements ConfirmDialog.DialogButtonListener{
    public final ToastShowRunnable toast;
    public final ConfirmDialog dialog;
    public ToastOkListener(final ToastShowRunnable toastRun, final ConfirmDialog dialogObj){
        toast = toastRun;
        dialog = dialogObj;
    }
    @Override
    public final void onConfirm() {
        dialog.handled = true;
        toast.dlgShowed[0] = 0;
        toast.poll.fragment.recheckNetwork();
    }

    @Override
    public final void onCancel() {
    }
}
