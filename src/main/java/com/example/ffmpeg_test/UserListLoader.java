/*
 * Fills the owner's adapter from a JSON array of strings: each string becomes a UserItem, and its
 * user_name is collected. Then every entry of the owner's userList whose userName was collected is
 * appended too, so a matched user shows both as the raw item and as the existing entry. A JSON
 * error keeps the items already added, and the adapter is notified either way.
 */
package com.example.ffmpeg_test;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.example.ffmpeg_test.Util.ApiClient;

import listeners.PayOrderCallback;

public final class UserListLoader implements Runnable {
    public final PayOrderCallback callback;
    public final String json;

    public UserListLoader(PayOrderCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            // Used as a set: a name seen twice is stored once, and null or empty names are
            // skipped.
            final Map<String, Integer> userNames = new HashMap<>();
            JSONArray arr = new JSONArray(this.json);
            for (int i = 0; i < arr.length(); i++) {
                String element = arr.getString(i);
                UserListAdapter.UserItem item = new UserListAdapter.UserItem();
                item.json = element;
                this.callback.owner.adapter.addItem(item);
                String userName = ApiClient.getString(element, "user_name");
                if (userName != null && userName.length() > 0) {
                    userNames.put(userName, 1);
                }
            }
            int cnt = 0;
            for (int i2 = 0;  i2 < this.callback.owner.userList.size(); i2++) {
                UserListAdapter.UserItem user = this.callback.owner.userList.get(i2);
                if (userNames.containsKey(user.userName)) {
                    this.callback.owner.adapter.addItem(user);
                    ++cnt;
                    if (cnt > userNames.size())
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callback.owner.adapter.notifyDataSetChanged();
    }
}
