/*
 * Calls AboutMeFragment.refreshVipStatus on the fragment held by the given ResetAccount, so it can
 * be posted as a task.
 */
package app.listeners;

public final class CleanupRunnable implements Runnable{
    public final ResetAccount resetAccount;
    public CleanupRunnable(final ResetAccount account){
        resetAccount = account;
    }
    @Override
    public final void run() {
        AboutMeFragment.refreshVipStatus(resetAccount.fragment);
    }
}
