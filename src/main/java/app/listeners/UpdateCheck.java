/*
 * Abstract ApiCallback base holding the AboutMeFragment to update and the forceUpdate flag, both
 * fixed at construction for one version request.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

/**
 * The /getVersion answer handler of AboutMeFragment.checkRemoteVersion: the page it fills and
 * whether the check was forced (then UpdateTipRunnable shows the tip whatever the version).
 */
public abstract class UpdateCheck implements ApiClient.ApiCallback {
    public final AboutMeFragment fragment;
    public final boolean forceUpdate;

    protected UpdateCheck(AboutMeFragment fragment, boolean forceUpdate) {
        this.fragment = fragment;
        this.forceUpdate = forceUpdate;
    }
}
