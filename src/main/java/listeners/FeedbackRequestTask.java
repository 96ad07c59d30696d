/*
 * Builds a JSON body carrying the device uid and posts it to the feedback-list endpoint, with
 * ItemListCallback receiving the answer. The callback moves its work to the UI thread, so run can
 * be called from a worker thread.
 */
package listeners;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the users' feedback, newest first (/getFeedbackList).
 */
public final class FeedbackRequestTask implements Runnable {
    public final ItemListCallback callback;

    public FeedbackRequestTask(ItemListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", AppHelper.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getFeedbackList", json.toString(), callback);
    }
}
