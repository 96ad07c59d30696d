/*
 * Opens the system share sheet with a fixed promotional text, then logs a share_to event. Any
 * exception, such as no app able to handle the send intent, is caught and reported with a short
 * failure toast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class ShareFeedbackClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public ShareFeedbackClickListener(FeedbackActivity feedbackActivity){this.activity = feedbackActivity;}
    @Override public final void onClick(View view){
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, "示例复读机，智能断句复读，精听，练习口语神器\n\n下载链接:\nhttps://www.pgyer.com/APP_SHORT_ID\n\n软件说明:\nhttp://www.repeater.example/");
            this.activity.startActivity(intent);

            // The event is logged only when startActivity did not throw.
            ApiClient.logEvent("about_me", "share_to");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity.self, "分享失败", Toast.LENGTH_SHORT).show();
        }
        return;
    }
}
