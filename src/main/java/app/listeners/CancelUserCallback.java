/*
 * Receives the server's answer to the account deletion and posts any message to the UI thread,
 * since a Toast is shown from there.
 */
package app.listeners;

import com.example.ffmpeg_test.AboutMeActivity;

/**
 * Answer of /cancelUser sent from AboutMeActivity. The account is already cleared locally, so a
 * success shows nothing; a refusal or a failed request is toasted.
 */
public final class CancelUserCallback extends ToastHost {
    public final AboutMeActivity activity;

    public CancelUserCallback(AboutMeActivity activity) {
        super(activity.context);
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String text) {
        // A nonzero code is the server's refusal, and its text is toasted.
        if (code != 0) {
            activity.runOnUiThread(new ErrorToastTask(this, text));
        }
    }

    @Override
    public void onFailure(int code, String text) {
        activity.runOnUiThread(new ServerErrorToastTask(this, text));
    }
}
