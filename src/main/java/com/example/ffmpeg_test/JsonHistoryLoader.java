/*
 * Turns a JSON array of strings into UserItem rows on the callback activity's adapter, one per
 * element and in array order, then refreshes the adapter once. On a JSON error, the elements added
 * before it stay and the refresh still runs.
 */
package com.example.ffmpeg_test;

import org.json.JSONArray;
import org.json.JSONException;

import app.listeners.FindUidCallback;

public final class JsonHistoryLoader implements Runnable {
    public final FindUidCallback callback;
    public final String json;


    public JsonHistoryLoader(FindUidCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            JSONArray arr = new JSONArray(this.json);
            for (int i = 0; i < arr.length(); i++) {
                String element = arr.getString(i);
                UserListAdapter.UserItem item = new UserListAdapter.UserItem();
                item.json = element;
                this.callback.activity.adapter.addItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callback.activity.adapter.notifyDataSetChanged();
    }
}
