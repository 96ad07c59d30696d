/*
 * Click handler that shows a drop-down of two platforms under the clicked view. Choosing one
 * reloads the month statistics through UserMonthStatActivity.loadMonthStat with 1 for Android or 2
 * for iOS.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

import popup.PopupMenu;
import app.player.MenuAdapter;

/**
 * Builds a fresh two-entry popup on each click to choose the platform for the month statistics.
 */
public final class MonthStatPlatformClickListener implements View.OnClickListener {
    public final UserMonthStatActivity activity;

    public MonthStatPlatformClickListener(UserMonthStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new popup per click, so the popup referenced in the callback is always the one being
        // shown.
        final PopupMenu popup = new PopupMenu(activity, null);
        final ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("切换安卓", "android", 0));
        items.add(new MenuAdapter.MenuItem("切换ios", "ios", 0));
        popup.listener = new PopupMenu.PopupMenuListener() {
            @Override
            public void onItemClick(int index) {
                MenuAdapter.MenuItem item = popup.getItem(index);
                // An index with no item gives an empty key, which matches neither branch; the
                // popup is still dismissed.
                String key = item != null ? item.key : "";
                if (Objects.equals(key, "android")) {
                    UserMonthStatActivity.loadMonthStat(activity, 1);
                } else if (Objects.equals(key, "ios")) {
                    UserMonthStatActivity.loadMonthStat(activity, 2);
                }
                popup.dismiss();
            }

            @Override
            public void onItemLongClick(int index) {
            }
        };
        popup.setItems(items);
        // Height grows with the entry count: two entries give 160 × 80.
        popup.setSize(160.0F, 40.0F * items.size());
        popup.showAsDropDown(view);
    }
}
