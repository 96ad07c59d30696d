package app.listeners;

import app.dialog.ConfirmDialog;

public final class ToastQuitListener implements ConfirmDialog.DialogButtonListener{
    public final ToastShowRunnable toast;
    public final ConfirmDialog dialog;
    public ToastQuitListener(final ToastShowRunnable toastRun, final ConfirmDialog dialogObj){
        toast = toastRun;
        dialog = dialogObj;
    }
    @Override
    public final void onConfirm() {
        // Behaves the same as the OK button: marks handled, clears the shared flag and rechecks
        // the network.
        dialog.handled = true;
        toast.dlgShowed[0] = 0;
        toast.poll.fragment.recheckNetwork();
    }

    @Override
    public final void onCancel() {
    }
}
