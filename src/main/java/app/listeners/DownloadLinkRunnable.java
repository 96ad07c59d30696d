/*
 * Handles a download-link response on the UI thread. Code 0 means the response is parsed as a JSON
 * array; any other code shows the fetch-failed toast.
 */
package app.listeners;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadLinkRunnable implements Runnable{
    public final DownloadCallback callback;
    public final int code;
    public final String response;

    public DownloadLinkRunnable(final DownloadCallback downloadCallback, final int errorCode, final String res){
        callback = downloadCallback;
        code = errorCode;
        response = res;
    }

    @Override
    public final void run() {
        if (code == 0) {
            boolean parseResult;
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // An entry matches only if it has fs_id equal to callback.fsId and also has a
                    // dlink. Every matching entry starts a download, so duplicate entries start
                    // more than one.
                    if (item.has("fs_id") && item.getLong("fs_id") == callback.fsId && item.has("dlink")) {
                        String dlink = item.getString("dlink");
                        // When the entry has no filename, the decimal fs_id is used, e.g. 123
                        // becomes "123".
                        String defaultName = "" + callback.fsId;
                        callback.activity.startDownload(dlink, callback.fsId,
                                item.has("filename") ? item.getString("filename") : defaultName, callback.fileName);
                    }
                }
                parseResult = true;
            } catch (JSONException e) {
                e.printStackTrace();
                parseResult = false;
            }
            // A JSON error shows the parse-failed toast, even if some downloads have already
            // started, and so does a response that is not an array. Finding no match still counts
            // as success and shows nothing.
            if (parseResult) return;
            Toast.makeText(callback.activity.context,"解析下载链接失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(callback.activity.context,"获取下载链接失败", Toast.LENGTH_SHORT).show();
        }
    }
}
