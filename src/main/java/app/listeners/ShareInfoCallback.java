package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class ShareInfoCallback implements ApiCallback {
    public final AboutMeFragment host;
    public ShareInfoCallback(AboutMeFragment host){ this.host=host;}
    @Override public final void onFailure(int errorCode,String errorInfo){ return; }

    @Override  public final void onResponse(int result,String data) {
        int sN = (int) ApiClient.getLong(data, "share");
        int dN = (int) ApiClient.getLong(data, "discount");
        String sT = ApiClient.getString(data, "shareTitle");
        String dT = ApiClient.getString(data, "discountTitle");
        int cN = (int) ApiClient.getLong(data, "common");
        String cT = ApiClient.getString(data, "commonTitle");
        String  shareUrlTitle = ApiClient.getString(data,"shareUrlTitle");
        String  discountUrlTitle = ApiClient.getString(data,"discountUrlTitle");
        String  commonUrlTitle = ApiClient.getString(data,"commonUrlTitle");
        String  shareUrlPath = ApiClient.getString(data,"shareUrlPath");
        String  discountUrlPath = ApiClient.getString(data,"discountUrlPath");
        String  commonUrlPath = ApiClient.getString(data,"commonUrlPath");
        if(host.getActivity()==null) return;
        this.host.getActivity().runOnUiThread(new PromotionViewTask(this, sN, sT, shareUrlTitle, shareUrlPath, dN, dT, discountUrlTitle,
                discountUrlPath, cN, cT,  commonUrlTitle,commonUrlPath));
    }
}
