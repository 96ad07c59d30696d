/*
 * Checks and submits user feedback on click. It enforces a one-minute gap and a submission cap,
 * both stored in AppSettings. It then starts FeedbackSubmitTask on a new thread, with a
 * FeedbackCallback for the result. The content, contact, time and count are written right after
 * the thread starts, without waiting for the outcome.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.AppSettings;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final EditText contentInput;
    public final EditText contactInput;

    public FeedbackSubmitListener(FeedbackActivity activity, EditText contentInput, EditText contactInput) {
        this.activity = activity;
        this.contentInput = contentInput;
        this.contactInput = contactInput;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        String lastTime = AppSettings.getInstance().getString("last_feedback_time");
        // Only a stored timestamp longer than six characters is parsed and compared. Any shorter
        // value skips the time check.
        if (lastTime.length() > 6) {
            if (now - Long.parseLong(lastTime) < 60000) {
                Toast.makeText(activity.self, "提交过于频繁，请1分钟后再试", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        int submitCount = AppSettings.getInstance().getInt("last_feedback_cnt", 0);
        // Counts 0 to 3 pass, and each accepted submission stores count + 1. So after four
        // submissions the stored count is 4 and every later attempt is refused here.
        if (submitCount > 3) {
            Toast.makeText(activity.self, "反馈次数太多，请直接联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        String msg = this.contentInput.getText().toString();
        String contact = this.contactInput.getText().toString();
        if (msg != null && msg.length() > 0) {
            FeedbackCallback handler = new FeedbackCallback(activity);
            new Thread(new FeedbackSubmitTask(msg, contact, handler)).start();
            AppSettings.getInstance().putString("last_feedback_content", msg);
            AppSettings.getInstance().putString("last_feedback_contact", contact);
            AppSettings.getInstance().putString("last_feedback_time", "" + now);
            AppSettings.getInstance().putString("last_feedback_cnt", "" + (submitCount + 1));
        } else {
            Toast.makeText(activity.self, "意见为空", Toast.LENGTH_SHORT).show();
        }
    }
}
