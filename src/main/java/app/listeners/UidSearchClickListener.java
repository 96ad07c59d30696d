package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.UserListAdapter;

import java.util.HashMap;

public final class UidSearchClickListener implements View.OnClickListener {

    public final UserListActivity activity;
    public final EditText input;

    public final void onClick(View view) {
        String query = this.input.getText().toString();
        if (query.length() == 0) {
            Toast.makeText(this.activity.self, "请输入uid", Toast.LENGTH_SHORT).show();
        } else {
            UserListAdapter adapter = this.activity.adapter;
            HashMap matches = new HashMap();
            // Positions are taken in the full user list, which the matches are picked from below.
            for (int i = 0; i < this.activity.userList.size(); ++i) {
                String uid = this.activity.userList.get(i).uid;
                if (uid != null && uid.indexOf(query) >= 0) {
                    matches.put(i, 1);
                }
            }

            int count;
            if (matches.size() > 0) {
                UserListActivity owner = this.activity;
                owner.adapter.clearItems();
                if (owner.userList.size() > 0) {
                    count = 0;
                    for (int index = 0; index < owner.userList.size(); ++index) {
                        if (matches.containsKey(index)) {
                            owner.adapter.addItem(owner.userList.get(index));
                            ++count;
                        }
                    }
                    owner.adapter.notifyDataSetChanged();
                    Toast.makeText(owner.self, "共有数据：" + count, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner.self, "没有数据", Toast.LENGTH_SHORT).show();
                }

                this.input.setText("");
                this.activity.findViewById(R.id.panel_search).setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(this.activity.self, "没有找到该uid, 继续在数据库中查找", Toast.LENGTH_SHORT).show();
                UserListActivity owner = this.activity;
                owner.adapter.clearItems();
                FindUidCallback callback = new FindUidCallback(owner);
                (new Thread(new FindUidRunnable(owner, callback, query))).start();
            }
        }
    }

    public UidSearchClickListener(UserListActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
}
