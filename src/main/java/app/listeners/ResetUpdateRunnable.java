/*
 * Calls AboutMeFragment.resetAccountLogin with false on the ResetAccount's fragment, so it can be
 * posted as a task.
 */
package app.listeners;

public final class ResetUpdateRunnable implements Runnable{
    public final ResetAccount resetAccount;
    public ResetUpdateRunnable(final ResetAccount account){
        resetAccount = account;
    }

    @Override
    public final void run() {
        AboutMeFragment.resetAccountLogin(resetAccount.fragment,false);
    }
}
