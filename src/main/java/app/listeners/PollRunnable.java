package app.listeners;

import com.example.ffmpeg_test.HomeFragment;

/**
 * Polls for as long as the fragment has its activity (a fragment made anew starts its own poll);
 * interrupts are only logged.
 */
public final class PollRunnable implements Runnable{
    public final HomeFragment fragment;
    public final int delayTime;
    public PollRunnable(final HomeFragment homeFragment, final int delayMs){
        fragment = homeFragment;
        delayTime = delayMs;
    }

    @Override
    public final void run() {
        // One-element array shared with ToastShowRunnable so the dialog is not shown again while
        // one is open.
        int[] dlgShowed = {0};
        while (fragment.getActivity() != null) {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            long curTime = System.currentTimeMillis() / 1000;
            // lastOnlineTime is in seconds; once it is more than 5 hours (18000 s) old, it resets
            // to 0, which allows the dialog.
            if (curTime - fragment.lastOnlineTime > 3600 * 5) fragment.lastOnlineTime = 0;
            if ((fragment.checkCount > 3 || fragment.onlineState == 0) && fragment.lastOnlineTime == 0 && fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ToastShowRunnable(this,dlgShowed));
            }
        }
    }
}
