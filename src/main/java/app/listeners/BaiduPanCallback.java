/*
 * Receives the result of a Baidu pan list request on behalf of BaiduPanActivity. A response of any
 * code is posted to the UI thread as a BaiduFileListRunnable, which reads the code. A failure is
 * handled right away without posting.
 */
package app.listeners;

import com.example.ffmpeg_test.BaiduPanActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class BaiduPanCallback implements ApiClient.ApiCallback {
    public final BaiduPanActivity activity;
    public final int position;
    public final int mode;

    public BaiduPanCallback(BaiduPanActivity activity, int position, int mode) {
        this.activity = activity;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onFailure(int code, String response) {
        // When mode is 1, the top of pathStack is popped before message 2 is sent, the same
        // rollback the runnable does for a non-zero code.
        if (mode == 1) {
            this.activity.pathStack.pop();
        }
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResponse(int code, String response) {
        activity.runOnUiThread(new BaiduFileListRunnable(this, code, response));
    }
}
