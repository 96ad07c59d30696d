/*
 * Handles both outcomes of the Pro options request for UpdateProActivity without posting to the UI
 * thread itself. Each result reaches the screen through the activity's handler.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Answer of the Pro options request: a response is parsed by ParseUpdateProTask, which hands the
 * options to the page through its handler; a failed request tells the page loading failed.
 */
public final class ProOptionsCallback implements ApiClient.ApiCallback {
    public final UpdateProActivity activity;

    public ProOptionsCallback(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String text) {
        // run is called directly, so parsing happens on whichever thread delivered the response.
        new ParseUpdateProTask(this, code, text).run();
    }

    @Override
    public void onFailure(int code, String text) {
        activity.handler.sendEmptyMessage(2);
    }
}
