package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

public final class FragmentCallback implements ApiClient.ApiCallback {
    public final AboutMeFragment fragment;

    @Override
    public final void onResponse(int code, String json) {
        // Results with code 0 are dropped without any UI update.
        if (code == 0) return;
        // When k() returns null, the result is dropped and nothing is posted.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new FragmentResultRunnable(this, json));
    }

    @Override
    public final void onFailure(int code, String msg) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new FragmentErrorRunnable(this, msg));
    }

    public FragmentCallback(AboutMeFragment fragment) {
        this.fragment = fragment;
    }
}
