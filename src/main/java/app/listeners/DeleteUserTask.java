/*
 * A Runnable, so the caller decides which thread starts the request. Building the body and posting
 * it both happen in run.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one user on the server: posts its uid to /delUid; the answer goes to the user list's
 * DeleteUserCallback.
 */
public final class DeleteUserTask implements Runnable {
    public final String uid;
    public final DeleteUserCallback callback;

    public DeleteUserTask(String uid, DeleteUserCallback callback) {
        this.uid = uid;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
        } catch (JSONException e) {
            // On a JSONException only the stack trace is printed, and the post still goes out,
            // without a uid.
            e.printStackTrace();
        }
        HttpClient.post("/delUid", json.toString(), callback);
    }
}
