/*
 * Stores a count returned by the server into OnlineFileActivity.totalCount. Failures are ignored,
 * and nothing on screen is refreshed here.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class OnlineFileCountCallback implements ApiClient.ApiCallback{
    public final OnlineFileActivity activity;
    public OnlineFileCountCallback(final OnlineFileActivity onlineFileActivity){
        activity = onlineFileActivity;
    }
    @Override
    public final void onResponse(final int code, final String response) {
        // Only code 0 updates totalCount, and a non-numeric response leaves the old value. Unlike
        // OnlineFileCallback, the field is set without runOnUiThread.
        if (code == 0) {
            try {
                // For example, "12" sets 12, while " 12" or "12.0" throws and keeps the old value.
                activity.totalCount = Integer.parseInt(response);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onFailure(final int code, final String response) {
    }
}
