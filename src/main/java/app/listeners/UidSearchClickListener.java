/*
 * Filters the user list screen by uid substring. When loaded users match, the adapter is refilled
 * with only them, the input is cleared and the search panel is hidden. When none match, the
 * adapter is emptied and FindUidRunnable searches on a new thread, reporting to a FindUidCallback.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;

import java.util.HashMap;

public final class UidSearchClickListener implements View.OnClickListener {

    public final UserListActivity activity;
    public final EditText input;

    public final void onClick(View view) {
        String query = this.input.getText().toString();
        // An empty query only shows a toast, and the list stays as it was.
        if (query.length() == 0) {
            Toast.makeText(this.activity.self, "请输入uid", Toast.LENGTH_SHORT).show();
        } else {
            HashMap matches = new HashMap();
            // Positions are taken in the full user list, which the matches are picked from below.
            for (int i = 0; i < this.activity.userList.size(); ++i) {
                String uid = this.activity.userList.get(i).uid;
                // Matching is by substring, so query "12" matches uids "3125" and "120". Users
                // whose uid is null never match.
                if (uid != null && uid.indexOf(query) >= 0) {
                    // Only the keys matter; the value 1 is just a marker.
                    matches.put(i, 1);
                }
            }

            int count;
            if (matches.size() > 0) {
                activity.adapter.clearItems();
                if (activity.userList.size() > 0) {
                    count = 0;
                    // Walking the full list in order keeps matches in their original order, so
                    // count ends up equal to the number of matches.
                    for (int index = 0; index < activity.userList.size(); ++index) {
                        if (matches.containsKey(index)) {
                            activity.adapter.addItem(activity.userList.get(index));
                            ++count;
                        }
                    }
                    activity.adapter.notifyDataSetChanged();
                    Toast.makeText(activity.self, "共有数据：" + count, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.self, "没有数据", Toast.LENGTH_SHORT).show();
                }

                // Clearing the input and hiding the panel happen only on a local hit. On a miss
                // the panel stays open with the query still in it.
                this.input.setText("");
                this.activity.findViewById(R.id.panel_search).setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(this.activity.self, "没有找到该uid, 继续在数据库中查找", Toast.LENGTH_SHORT).show();
                // The adapter is emptied before the background lookup starts, so the list shows
                // nothing while it runs.
                activity.adapter.clearItems();
                FindUidCallback callback = new FindUidCallback(activity);
                (new Thread(new FindUidRunnable(activity, callback, query))).start();
            }
        }
    }

    public UidSearchClickListener(UserListActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
}
