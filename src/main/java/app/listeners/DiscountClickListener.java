/*
 * Opens the promotion target when a discount view is tapped. With no URL it launches the upgrade
 * screen; otherwise it opens the in-app browser with the URL and title. In both cases a discount
 * event is logged after the activity is started.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.WebBrowser;

public final class DiscountClickListener implements View.OnClickListener
{
    public final AboutMeFragment host;
    public final String url;
    public final String title;
    public DiscountClickListener(AboutMeFragment host,String url,String title){
        this.host = host;
        this.url = url;
        this.title = title;
    }

   @Override public final void onClick(View v)
    {
        Intent intent;
        // A null or empty URL falls back to the upgrade screen with the fixed level extra, so the
        // browser never receives an empty path.
        if(url==null || url.length()<=0 ){
            intent = new Intent();
            intent.setClass(host.context, UpdateProActivity.class);
            intent.putExtra("intent_extra_update_pro_level",99999 );
        }else {
            intent = new Intent();
            intent.setClass(host.context, WebBrowser.class);
            intent.putExtra("IntentExtraUrlType", 10);
            intent.putExtra("IntentExtraUrlPath", this.url);
            intent.putExtra("IntentExtraUrlTitle", title);
        }
        this.host.startActivity(intent);
        ApiClient.logEvent("activity", "discount");
    }
}
