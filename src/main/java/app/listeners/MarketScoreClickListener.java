package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;


import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class MarketScoreClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public MarketScoreClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK lets the store open in its own task.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(marketIntent);
            ApiClient.logEvent("about_me", "market_score");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.self, "打开应用市场失败", Toast.LENGTH_SHORT).show();
        }
    }
}
