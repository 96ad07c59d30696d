/*
 * Receives the result of an ApiClient download-link request and moves it onto the
 * BaiduPanActivity's UI thread, where DownloadLinkRunnable looks for the entry matching fsId and
 * starts the download.
 */
package app.listeners;

import com.example.ffmpeg_test.BaiduPanActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class DownloadCallback implements ApiClient.ApiCallback{
    public final long fsId;
    public final String fileName;
    public final BaiduPanActivity activity;
    public DownloadCallback(final BaiduPanActivity activityObj, final long fsIdVal, final String fileNameVal){
        activity = activityObj;
        fsId = fsIdVal;
        fileName = fileNameVal;
    }
    @Override
    public final void onResponse(final int code, final String response) {
        activity.runOnUiThread(new DownloadLinkRunnable(this,code,response));
    }

    /**
     * A failure shows nothing and starts no download.
     */
    @Override
    public final void onFailure(final int code, final String response) {

    }
}
