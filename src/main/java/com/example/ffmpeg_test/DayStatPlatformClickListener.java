/*
 * Shows a drop-down under the tapped view that switches the day statistics screen between
 * platforms. Each click builds a fresh two-entry popup. Choosing an entry reloads the statistics
 * through UserDayStatActivity.loadDayStat and closes the popup.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

import popup.PopupMenu;
import app.player.MenuAdapter;

public final class DayStatPlatformClickListener implements View.OnClickListener{
    public DayStatPlatformClickListener(UserDayStatActivity activity){
        this.activity = activity;
    }
    public final UserDayStatActivity activity;

    @Override
    public void onClick(View view) {
        final PopupMenu popup = new PopupMenu(activity, null);
        final ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("切换安卓", "android", 0));
        items.add(new MenuAdapter.MenuItem("切换ios", "ios", 0));
        popup.listener = new PopupMenu.PopupMenuListener() {
            @Override
            public void onItemClick(int index) {
                MenuAdapter.MenuItem item = popup.getItem(index);
                String key = item != null ? item.key : "";
                if(Objects.equals(key, "android")){
                    // Platform code 1 is sent for Android and 2 for iOS; a missing item yields an
                    // empty key, which matches neither branch, so the popup only closes.
                    UserDayStatActivity.loadDayStat(activity, 1);
                }
                else if(Objects.equals(key, "ios")){
                    UserDayStatActivity.loadDayStat(activity, 2);
                }
                popup.dismiss();
            }

            @Override
            public void onItemLongClick(int index) {
            }
        };
        popup.setItems(items);
        popup.setSize(160.0F, 40.0F * items.size());
        popup.showAsDropDown(view);
    }
}
