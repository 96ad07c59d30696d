/*
 * Shows a three-entry contact menu under the clicked view. Each entry tries to open a messaging
 * app, then copies the matching number or id from the activity to the clipboard, shows a toast and
 * logs an about_me event. The popup is 160 wide and 40 per entry, so 120 tall for three entries.
 * It is dismissed after any tap.
 */
package com.example.ffmpeg_test;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.ApiClient;

import java.util.ArrayList;
import java.util.Objects;

import app.player.ClipboardHelper;
import popup.PopupMenu;
import app.player.MenuAdapter;

public final class ShareClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public ShareClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final PopupMenu popup = new PopupMenu(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("qq", "qq", R.mipmap.icon_qq));
        items.add(new MenuAdapter.MenuItem("qq 群", "qq_group", R.mipmap.icon_qq_group));
        items.add(new MenuAdapter.MenuItem("微信", "vx", R.mipmap.icon_wx));
        popup.setItems(items);
        popup.setSize(160.0f, items.size() * 40.0f);
        popup.listener = new PopupMenu.PopupMenuListener() {
            @Override
            public void onItemClick(int index) {
                MenuAdapter.MenuItem menuItem = popup.getItem(index);
                // A null menu item maps to an empty key, which matches no branch, so the tap only
                // dismisses the popup.
                String type = menuItem != null ? menuItem.key : "";
                if (Objects.equals(type, "qq")) {
                    // Builds a view intent on a custom URI scheme carrying the number. When no app
                    // handles it, startActivity throws, the exception is caught and a toast is
                    // shown instead.
                    String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + activity.qqNumber + "&source=qrcode";
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
                    }

                    // 复制到剪切板
                    ClipboardHelper.getInstance().copyText(activity.qqNumber);
                    Toast.makeText(activity.context, "已复制QQ号到剪切板", Toast.LENGTH_SHORT).show();
                    ApiClient.logEvent("about_me", "qq");
                } else if (Objects.equals(type, "qq_group")){
                    // Follows the same flow as the single-number entry, with the group number and
                    // a group card type in the URI.
                    String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + activity.qqGroupNumber + "&card_type=group&source=qrcode";
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
                    }

                    // 复制到剪切板
                    ClipboardHelper.getInstance().copyText(activity.qqGroupNumber);
                    Toast.makeText(activity.context, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
                    ApiClient.logEvent("about_me", "qq_group");
                } else if (Objects.equals(type, "vx")){

                    try{
                        // An explicit component aimed at the app's launcher activity, with
                        // NEW_TASK set so the start also works from a context that is not an
                        // activity. An app that is not installed makes the call throw, which is
                        // caught below.
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        activity.startActivity(intent);
                        activity.context.startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
                    }

                    // 复制到剪切板
                    ClipboardHelper.getInstance().copyText(activity.wechatId);
                    Toast.makeText(activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
                    ApiClient.logEvent("about_me", "VX");


                }
                popup.dismiss();
            }

            // Long presses on entries do nothing.
            @Override
            public void onItemLongClick(int position) {
            }
        };
        popup.showAsDropDown(v);
    }
}
