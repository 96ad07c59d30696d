/*
 * A long press cancels the current account. If a last user name is saved, it posts the uid and
 * that name as email to /cancelUser, and the reply goes to CancelUserCallback. The local account
 * is then cleared at once, without waiting for that reply.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelUserLongClickListener implements View.OnLongClickListener {

    private final AboutMeActivity activity;

    public CancelUserLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    final public boolean onLongClick(View v) {
        String lastLoginUserName = com.example.ffmpeg_test.Util.AppSettings.getInstance().getString("last_user_name");
        if (lastLoginUserName != null && lastLoginUserName.length() != 0) {
            JSONObject jsonObject = new JSONObject();
            // A JSONException here is only logged, and the request still goes out with whatever
            // fields were added.
            try {
                jsonObject.put("uid", activity.uid);
                jsonObject.put("email", lastLoginUserName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post("/cancelUser", jsonObject.toString(),  new CancelUserCallback(activity));
        }
        // This runs even when no user name is stored, so the local account is cleared in every
        // case.
        AboutMeActivity.clearAccount(activity);
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }
}
