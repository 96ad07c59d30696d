/*
 * Updates the shared download URL in HttpUtil.Config from a successful API reply; failure replies
 * are ignored.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;
import com.example.ffmpeg_test.Util.HttpUtil;

public final class DownloadUrlCallback implements ApiCallback {
    @Override
    public final void onResponse(int resultCode, String message) {
        if (resultCode == 0) {
            String downloadUrl = ApiClient.getString(message, "downloadUrl");
            // A missing or empty downloadUrl leaves the previously set value in place.
            if (downloadUrl != null && downloadUrl.length() > 0) {
                HttpUtil.Config.downloadUrl = downloadUrl;
            }
        }
    }
    @Override
    public final void onFailure(int resultCode, String message) {
    }
}
