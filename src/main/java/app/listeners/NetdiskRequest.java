/*
 * Click handler that posts the current uid as a JSON body to the server. Its nested callback hands
 * the answer to tasks run on the hosting activity's UI thread. Those tasks reach the fragment
 * through the callback's outer field.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The about-me page's cloud-drive row: asks the server for the drive's sign-in address
 * (/getNetdiskUrl); OpenBaiduPanTask opens the drive with it, or says there is none, and
 * NetdiskErrorToastTask says so when the request fails.
 */
public final class NetdiskRequest implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public NetdiskRequest(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JSONObject body = new JSONObject();
        // If put throws, the request still goes out, carrying {} with no uid.
        try {
            body.put("uid", AppHelper.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getNetdiskUrl", body.toString(), new ResponseCallback(this));
    }

    /** The answer, handed to the page's UI thread: {url} on success, a message otherwise. */
    public static final class ResponseCallback implements ApiClient.ApiCallback {
        public final NetdiskRequest outer;

        public ResponseCallback(NetdiskRequest outer) {
            this.outer = outer;
        }

        @Override
        public void onResponse(int code, String text) {
            // getActivity is null once the fragment is detached, so a late answer is dropped
            // rather than posted.
            Activity activity = outer.fragment.getActivity();
            if (activity != null) {
                // Only code 0 passes the body on. Any other code hands the task an empty string,
                // e.g. code 1 with text "x" gives "".
                activity.runOnUiThread(new OpenBaiduPanTask(this, code == 0 ? text : ""));
            }
        }

        @Override
        public void onFailure(int code, String text) {
            Activity activity = outer.fragment.getActivity();
            if (activity != null) {
                // The failure's code and text are not forwarded.
                activity.runOnUiThread(new NetdiskErrorToastTask(this));
            }
        }
    }
}
