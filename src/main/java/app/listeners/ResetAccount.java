/*
 * Abstract server-call callback that only carries the AboutMeFragment its subclasses refresh; the
 * constructor stores the page, and subclasses supply the ApiCallback methods.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

/**
 * The /getExpireTime answer handler of AboutMeFragment.fetchExpireTime: the page whose VIP status
 * and account row its runnables refresh.
 */
public abstract class ResetAccount implements ApiClient.ApiCallback {
    public final AboutMeFragment fragment;

    protected ResetAccount(AboutMeFragment fragment) {
        this.fragment = fragment;
    }
}
