/*
 * Parses the upgrade offers reply into ProOption entries on the update activity and signals its
 * handler. It sends 1 when a list was built, and 2 on a nonzero code, a parse failure or a
 * disabled choice block. The reply nests JSON as text: the choice field holds an object as a
 * string, and that object's detail field holds an array as a string, so each level is parsed
 * again.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseUpdateProTask implements Runnable {

    public final ProOptionsCallback callback;
    public final int code;
    public final String json;

    @Override
    public final void run() {
        if (this.code != 0) {
            // A nonzero code skips parsing and leaves the activity's options unchanged.
            this.callback.activity.handler.sendEmptyMessage(2);
        } else {
            UpdateProActivity activity = this.callback.activity;
            ArrayList<UpdateProActivity.ProOption> options = null;
            try {
                // The choice field's text is parsed as its own object; if it is missing or not
                // JSON, the constructor throws.
                String choice = new JSONObject(json).optString("choice");
                JSONObject choiceObject = new JSONObject(choice);
                // A disabled choice block leaves options null, so the handler gets 2 even though
                // the reply parsed.
                if (choiceObject.optInt("disable") != 1) {
                    ArrayList<UpdateProActivity.ProOption> items = new ArrayList<>();
                    JSONArray detail = new JSONArray(choiceObject.optString("detail"));
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject item = detail.optJSONObject(i);
                        // Individual offers marked disable 1 are dropped, and the rest keep their
                        // order from the reply.
                        if (item.optInt("disable") != 1) {
                            String id = item.optString("id");
                            String title = item.optString("title");
                            String desc = item.optString("desc");
                            item.optInt("fee");
                            String feeShow = item.optString("feeShow");
                            String feeDesc = item.optString("feeDesc");
                            UpdateProActivity.ProOption option = new UpdateProActivity.ProOption();
                            option.id = id;
                            option.title = title;
                            option.desc = desc;
                            option.feeShow = feeShow;
                            option.feeDesc = feeDesc;
                            items.add(option);
                        }
                    }
                    // options is assigned only after every offer has been read, so an exception
                    // midway leaves it null.
                    options = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.options = options;
            // An empty detail array still produces an empty, non-null list and message 1.
            if (this.callback.activity.options == null) {
                this.callback.activity.handler.sendEmptyMessage(2);
            } else {
                this.callback.activity.handler.sendEmptyMessage(1);
            }
        }
    }

    public ParseUpdateProTask(ProOptionsCallback callback, int code, String json) {
        this.callback = callback;
        this.code = code;
        this.json = json;
    }
}
