/*
 * Parses a JSON array of strings into user items, appending one item named by each element to the
 * activity's adapter, then refreshes the list.
 */
package com.example.ffmpeg_test;

import org.json.JSONArray;
import org.json.JSONException;

import listeners.UserStatCallback;

public final class JsonUserParser implements Runnable {
	public final UserStatCallback target;
	public final String json;

	public JsonUserParser(UserStatCallback target, String json) {
		this.target = target;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			JSONArray list = new JSONArray(      json);
			for(int i = 0; i < list.length(); ++i){
				String  s = list.getString(i);
				UserListAdapter.UserItem  item = new UserListAdapter.UserItem();
				item.name = s;
				target.activity.adapter.addItem(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		target.activity.adapter.notifyDataSetChanged();
	}
}
