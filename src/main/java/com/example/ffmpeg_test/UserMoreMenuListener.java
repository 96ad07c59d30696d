/*
 * Click handler for a user row's button that builds the per-user popup menu and passes its clicks
 * to a UserMenuListener for the same position. owner.actionCallback is cast straight to
 * UserListActivity, so it must be one.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import popup.PopupMenu;
import app.player.MenuAdapter;

public final class UserMoreMenuListener implements View.OnClickListener {
    public final UserListAdapter owner;
    public final int position;

    public UserMoreMenuListener(UserListAdapter owner, int position) {
        this.owner      = owner;
        this.position   = position;
    }

    @Override
    public final void onClick(View v) {
        UserListActivity activity = (UserListActivity) owner.actionCallback;
        PopupMenu menu = new PopupMenu(activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("设置vip", "vip", 0));
        android.support.v4.media.AppHelpers.addMenuItem("备注", "mark", 0, items);
        // Deletion is offered only when the activity is not in iOS mode.
        if (!activity.iosMode) {
            android.support.v4.media.AppHelpers.addMenuItem("删除", "del", 0, items);
        }
        if (items.size() > 0) {
            menu.setItems(items);
            // Each entry is 40 high: three entries give a 160 by 120 menu, and the two in iOS mode
            // give 160 by 80.
            menu.setSize(160.0F, items.size()*40.0F);
            menu.listener = new UserMenuListener(activity, menu, position);
            menu.showAsDropDown(v);
        }
    }
}
