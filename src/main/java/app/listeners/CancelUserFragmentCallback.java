/*
 * Handles the fragment's /cancelUser answer: refusals and failures become toasts on the UI thread,
 * built by the two runnables.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

public final class CancelUserFragmentCallback implements ApiClient.ApiCallback {
    public final AboutMeFragment fragment;

    @Override
    public final void onResponse(int code, String json) {
        // Results with code 0 are dropped without any UI update.
        if (code == 0) return;
        // When getActivity() returns null, the result is dropped and nothing is posted.
        if (fragment.getActivity() == null) {
            return;
        }
        // The server's text is passed on as the refusal reason.
        fragment.getActivity().runOnUiThread(new CancelUserRefusedRunnable(this, json));
    }

    @Override
    public final void onFailure(int code, String msg) {
        // A fragment that is no longer attached has no activity to post to, so failures are
        // dropped as well.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new CancelUserNetErrorRunnable(this, msg));
    }

    public CancelUserFragmentCallback(AboutMeFragment fragment) {
        this.fragment = fragment;
    }
}
