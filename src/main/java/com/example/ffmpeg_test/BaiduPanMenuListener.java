/*
 * Shows a two-entry drop-down menu under the tapped view on the pan screen. A short tap on the
 * downloaded entry opens DownloadActivity. The logout entry acts only on a long press, which
 * removes all WebView cookies, flushes the store and finishes the activity. Any tap or long press
 * on any entry then dismisses the popup.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Objects;

import popup.PopupMenu;
import app.player.MenuAdapter;

public final class BaiduPanMenuListener  implements View.OnClickListener {
	public BaiduPanMenuListener(BaiduPanActivity  activity){
		this.activity = activity;
	}
	public final BaiduPanActivity  activity;
	
    @Override
    public void onClick(View view){
       final PopupMenu popup = new PopupMenu(activity, null);
		final ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
		items.add(new MenuAdapter.MenuItem("已下载文件", "downloaded", 0));
		items.add(new MenuAdapter.MenuItem("退出登录[长按]", "quit", 0));
		popup.listener = new PopupMenu.PopupMenuListener() {
			@Override
			public void onItemClick(int index) {
				MenuAdapter.MenuItem item = popup.getItem(index);
				String key = item != null ? item.key : "";
				if(Objects.equals(key, "downloaded")){
					Intent intent = new Intent();
					intent.setClass(activity.context, DownloadActivity.class);
					activity.startActivity(intent);
				}
				popup.dismiss();
			}

			@Override
			public void onItemLongClick(int index) {
				MenuAdapter.MenuItem item = popup.getItem(index);
				String key = item != null ? item.key : "";
				if(Objects.equals(key, "quit")) {
					try {
						CookieManager cookieManager = CookieManager.getInstance();
						// Passing null means no callback is told when removal ends; flush then
						// writes the cleared cookie store to persistent storage.
						cookieManager.removeAllCookies(null);
						cookieManager.flush();

					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.finish();
				}
				popup.dismiss();
			}

		};
        popup.setItems(items);
        // Height is 40 per row, so the two entries give a 120 by 80 popup.
        popup.setSize(120.0F, 40.0F * items.size());
		popup.showAsDropDown(view);
	}
}
