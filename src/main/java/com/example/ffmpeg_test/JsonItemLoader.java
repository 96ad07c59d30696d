/*
 * Adds one UserItem per string of the JSON array to the callback owner's adapter, keeping the raw
 * element as the item's json. The adapter is notified once at the end, including after a JSON
 * error, so rows added before the error show.
 */
package com.example.ffmpeg_test;

import org.json.JSONArray;
import org.json.JSONException;

import listeners.ItemListCallback;

public final class JsonItemLoader implements Runnable {
    public final ItemListCallback callback;
    public final String json;

    public JsonItemLoader(ItemListCallback callback, String json) {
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
                this.callback.owner.adapter.addItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callback.owner.adapter.notifyDataSetChanged();
    }
}
