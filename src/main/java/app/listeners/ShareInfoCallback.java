/*
 * Parses the promotion settings for the about-me screen. The data holds three entries, share,
 * discount and common, each with a flag, title, URL title and URL path. These are handed to a
 * PromotionViewTask on the UI thread, and failures are ignored.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class ShareInfoCallback implements ApiCallback {
    public final AboutMeFragment host;
    public ShareInfoCallback(AboutMeFragment host){ this.host=host;}
    @Override public final void onFailure(int errorCode,String errorInfo){ return; }

    @Override  public final void onResponse(int result,String data) {
        // The result code is not checked, so every field is read from data whatever the result
        // was.
        int shareFlag = (int) ApiClient.getLong(data, "share");
        int discountFlag = (int) ApiClient.getLong(data, "discount");
        String shareTitle = ApiClient.getString(data, "shareTitle");
        String discountTitle = ApiClient.getString(data, "discountTitle");
        int commonFlag = (int) ApiClient.getLong(data, "common");
        String commonTitle = ApiClient.getString(data, "commonTitle");
        String  shareUrlTitle = ApiClient.getString(data,"shareUrlTitle");
        String  discountUrlTitle = ApiClient.getString(data,"discountUrlTitle");
        String  commonUrlTitle = ApiClient.getString(data,"commonUrlTitle");
        String  shareUrlPath = ApiClient.getString(data,"shareUrlPath");
        String  discountUrlPath = ApiClient.getString(data,"discountUrlPath");
        String  commonUrlPath = ApiClient.getString(data,"commonUrlPath");
        // Once the fragment is detached, getActivity() returns null and the parsed values are
        // dropped without a UI update.
        if(host.getActivity()==null) return;
        this.host.getActivity().runOnUiThread(new PromotionViewTask(this, shareFlag, shareTitle, shareUrlTitle, shareUrlPath, discountFlag, discountTitle, discountUrlTitle,
                discountUrlPath, commonFlag, commonTitle,  commonUrlTitle,commonUrlPath));
    }
}
