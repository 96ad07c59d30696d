/*
 * Builds the admin menu for the user list screen and runs the chosen action. Each tap creates a
 * new popup whose entries carry string keys. onItemClick matches the key and then does one of four
 * things: filters activity.userList into the adapter, reloads it through
 * UserListActivity.refreshList, opens another activity, or starts a background task with a
 * callback built on the activity. The popup is dismissed after every tap or long press.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import app.listeners.DeleteJunkUserRunnable;
import listeners.ItemListCallback;
import listeners.FeedbackRequestTask;
import listeners.FetchTodayUserListRunnable;
import app.listeners.FetchUserListRunnable;
import app.listeners.JunkUserStatTask;
import listeners.PayOrderCallback;
import app.listeners.PayOrderRequestTask;
import listeners.ItemListCallback;
import app.listeners.DeleteJunkUserCallback;
import app.listeners.JunkUserStatCallback;
import app.listeners.UserListLoadCallback;
import listeners.UserStatCallback;
import listeners.UserStatRequestTask;
import com.example.ffmpeg_test.Util.AppHelper;
import popup.PopupMenu;
import app.player.MenuAdapter;

public final class UserListMenuListener   implements View.OnClickListener {
	public UserListMenuListener(UserListActivity activity){
		this.activity = activity;
	}
	public final UserListActivity activity;

	@Override
	public void onClick(View view) {
		final PopupMenu popup = new PopupMenu(activity, null);
		// Labels are shown to the user, while keys drive the dispatch below, so renaming a key
		// here means changing its matching branch too.
		final ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
		items.add(new MenuAdapter.MenuItem("查找","search", 0));
		items.add(new MenuAdapter.MenuItem("按在线时长排序","sort", 0));
		items.add(new MenuAdapter.MenuItem("只显示vip用户","vip", 0));
		items.add(new MenuAdapter.MenuItem("统计信息","sta", 0));
		items.add(new MenuAdapter.MenuItem("用户反馈","feedback", 0));
		// The ios entry is left out while iosMode is true, and choosing it sets that flag, so
		// it stays hidden until the flag is cleared.
		if(!activity.iosMode) {
			items.add(new MenuAdapter.MenuItem("显示ios用户","ios", 0));
		}
		items.add(new MenuAdapter.MenuItem("重新显示用户","show_user", 0));
		items.add(new MenuAdapter.MenuItem("今日订单","order", 0));
		items.add(new MenuAdapter.MenuItem("今日新用户","today_newer", 0));
		items.add(new MenuAdapter.MenuItem("今日全部用户","today_all", 0));
		items.add(new MenuAdapter.MenuItem("每日统计", "day_stat", 0));
		items.add(new MenuAdapter.MenuItem("每月统计", "month_stat", 0));
		items.add(new MenuAdapter.MenuItem("统计垃圾用户", "junk_stat", 0));
		items.add(new MenuAdapter.MenuItem("清理垃圾用户", "junk_del", 0));
		popup.listener = new PopupMenu.PopupMenuListener() {
			@Override
			public void onItemClick(int index) {
				MenuAdapter.MenuItem item = popup.getItem(index);
				// A missing item gives an empty key, which matches no branch, so the popup just
				// closes.
				String key = item != null ? item.key : "";
				if(key == "search"){
					activity.findViewById(R.id.panel_search).setVisibility(View.VISIBLE);
				}
				else if(key == "sort"){
					// The flag passed to refreshList is true for the sort entry and false for
					// show_user, which also scrolls the list back to the top.
					UserListActivity.refreshList(activity, true);
				}
				else if (key == "vip"){
					// The adapter is emptied first, so with an empty userList the list shows
					// nothing while the no-data toast appears.
					activity.adapter.clearItems();
					if(activity.userList.size() > 0){
						ArrayList<UserListAdapter.UserItem> vipUsers = new ArrayList<>();
						for(int i = 0; i < activity.userList.size(); ++i){
							// VIP means 30 or more vip days; a user at exactly 30 is included.
							if(activity.userList.get(i).vip >= 30){
								vipUsers.add(activity.userList.get(i));
							}
						}
						// Largest expireTime minus vip time comes first.
						vipUsers.sort(new OnlineDaysComparator());
						// Sorting happens on vipUsers, so activity.userList keeps its order for
						// later filters.
						for(int i = 0; i < vipUsers.size(); ++i) {
							activity.adapter.addItem(vipUsers.get(i));
						}
						activity.adapter.notifyDataSetChanged();
						// The toast reports how many users passed, for example 4 when four loaded
						// users have 30 or more vip days.
						Toast.makeText(activity.self, "共有数据: " + vipUsers.size(), Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(activity.self, "没有数据", Toast.LENGTH_SHORT).show();
					}
				}
				else if(key == "ios"){
					// The ios, sta, feedback and order entries empty the adapter before their
					// thread starts, so old rows vanish before any response arrives.
					activity.adapter.clearItems();
					UserListLoadCallback callback = new UserListLoadCallback(activity);
					new Thread(new FetchUserListRunnable("ios", callback)).start();
					activity.iosMode = true;
				}
				else if(key == "sta"){
					activity.adapter.clearItems();
					UserStatCallback callback = new UserStatCallback(activity);
					new Thread(new UserStatRequestTask(callback)).start();
				}
				else if(key == "feedback"){
					activity.adapter.clearItems();
					ItemListCallback callback = new ItemListCallback(activity);
					new Thread(new FeedbackRequestTask(callback)).start();
				}
				else if(key == "show_user"){
					UserListActivity.refreshList(activity, false);
					((RecyclerView) activity.findViewById(R.id.rv_user_list)).scrollToPosition(0);
				}
				else if(key == "order"){
					activity.adapter.clearItems();
					PayOrderCallback callback = new PayOrderCallback(activity);
					new Thread(new PayOrderRequestTask(callback)).start();
				}
				else if(Objects.equals(key, "today_newer")){
					activity.adapter.clearItems();
					if(activity.userList.size() > 0){
						// Only users whose firstTime is later than the start of today are kept; one
						// at exactly that second is left out.
						long todayBeginSeconds = AppHelper.getTodayStartTime();
						ArrayList<UserListAdapter.UserItem> todayUsers = new ArrayList<>();
						for(int i = 0; i < activity.userList.size(); ++i){
							// firstTime and todayBeginSeconds are compared as plain numbers, so
							// both must use the same unit.
							if(activity.userList.get(i).firstTime > todayBeginSeconds){
								todayUsers.add(activity.userList.get(i));
							}
						}
						// Most recent firstTime first.
						todayUsers.sort(new FirstTimeDescendingComparator());
						for(int i = 0; i < todayUsers.size(); ++i) {
							activity.adapter.addItem(todayUsers.get(i));
						}
						activity.adapter.notifyDataSetChanged();
						// The count is the number of users kept; 3 of 50 loaded users with a
						// firstTime after today's start shows 3.
						Toast.makeText(activity.self, "今日共有数据: " + todayUsers.size(), Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(activity.self, "今日没有数据", Toast.LENGTH_SHORT).show();
					}
				}
				else if(Objects.equals(key, "today_all")){
					// Unlike the entries above, today_all, junk_stat and junk_del leave the
					// current rows in the adapter when their thread starts.
					ItemListCallback callback = new ItemListCallback(activity);
					new Thread(new FetchTodayUserListRunnable(callback)).start();
				}
				else if(Objects.equals(key, "day_stat")){
					Intent intent = new Intent();
					// Both statistics entries open a new screen with activity.self as the context
					// and leave this list unchanged.
					intent.setClass(activity.self, UserDayStatActivity.class);
					activity.startActivity(intent);
				}
				else if(Objects.equals(key, "month_stat")){
					Intent intent = new Intent();
					intent.setClass(activity.self, UserMonthStatActivity.class);
					activity.startActivity(intent);
				}
				else if(Objects.equals(key, "junk_stat")){
					JunkUserStatCallback callback = new JunkUserStatCallback(activity);
					new Thread(new JunkUserStatTask(callback)).start();
				}
				else if(Objects.equals(key, "junk_del")){
					DeleteJunkUserCallback callback = new DeleteJunkUserCallback(activity);
					new Thread(new DeleteJunkUserRunnable(callback)).start();
				}

				popup.dismiss();
			}

			@Override
			public void onItemLongClick(int index) {
				// A long press does nothing but close the popup.
				popup.dismiss();
			}
		};
		popup.setItems(items);
		// Height grows by 40 per entry: 14 entries give 560, or 520 when iosMode hides the ios
		// entry.
		popup.setSize(160.0F, 40.0F * items.size());
		popup.showAsDropDown(view);
	}
}
