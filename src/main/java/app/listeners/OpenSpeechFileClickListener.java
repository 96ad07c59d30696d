/*
 * A click opens SpeechFileActivity from the WordToSpeechActivity with an explicit intent. The
 * intent carries no extras, so the new screen gets no data from this one.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.SpeechFileActivity;
import com.example.ffmpeg_test.WordToSpeechActivity;

public final class OpenSpeechFileClickListener implements View.OnClickListener {
    private final WordToSpeechActivity activity;

    public OpenSpeechFileClickListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, SpeechFileActivity.class);
        activity.startActivity(intent);
    }
}
