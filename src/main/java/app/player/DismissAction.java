/*
 * A dialog button listener that only sets the wrapped dialog's handled flag on confirm; cancel
 * does nothing.
 */
package app.player;

import app.dialog.ConfirmDialog;

/* 确认时只将对话框标记为已处理。 */
public final class DismissAction implements ConfirmDialog.DialogButtonListener
{

    @Override
    public final void onConfirm()
    {
        this.dialog.handled = true;
    }

    @Override
    public final void onCancel()
    {
    }

    public final ConfirmDialog dialog;

    public DismissAction(ConfirmDialog confirmDialog)
    {
        this.dialog = confirmDialog;
    }
}
