/*
 * Builds a file-info query URL for one file id and one index, then issues it as a GET through
 * ApiClient with the label downFileInfo. The reply goes to the callback given at construction.
 */
package app.listeners;

import com.example.ffmpeg_test.BaiduPanActivity;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

import helpers.StringBuilders;

public final class FileInfoFetchRunnable implements Runnable{
    private final BaiduPanActivity activity;

    private final ApiCallback callback;
    private final long fileId;
    private final int index;

    public FileInfoFetchRunnable(BaiduPanActivity activity, long fileId, int index, ApiCallback callback) {
        this.activity = activity;
        this.fileId = fileId;
        this.index = index;
        this.callback = callback;
    }


    @Override
    public final void run() {
        // Example: fileId 123 and index 4 append "&fsids=[123]&from=4" to the activity's
        // fileInfoUrl. That URL is read when run executes, not at construction.
        StringBuilder stringBuilder = StringBuilders
                .of(activity.fileInfoUrl, "&fsids=[")
                .append(fileId)
                .append("]");
        String url = StringBuilders.of(stringBuilder.toString(), "&from=")
                .append(index)
                .toString();
        ApiClient.get(url, "downFileInfo", callback);
    }
}
