/*
 * Turns a Baidu pan file-list response into the rows that BaiduPanActivity shows.
 * BaiduPanCallback.onResponse posts it to the UI thread. When the result code is 0 it parses the
 * JSON array into activity.fileList, builds activity.fileEntries from that list, records the new
 * position, updates the path text and sends handler message 1. For any other code it shows a toast
 * with the raw response, removes the top of pathStack when the owner's mode is 1, and sends
 * message 2.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.BaiduPanActivity;
import com.example.ffmpeg_test.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BaiduFileListRunnable implements Runnable {
    /**
     * Supplies the activity plus the position and mode chosen when the request was made.
     */
    public final BaiduPanCallback owner;
    public final int resultCode;
    public final String json;

    public BaiduFileListRunnable(BaiduPanCallback owner, int resultCode, String json) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.json = json;
    }

    @Override
    public void run() {
        Handler handler;
        int what;
        if (resultCode == 0) {
            // 成功解析百度网盘文件列表
            BaiduPanActivity activity = owner.activity;
            // The list is cleared before parsing so it holds only this response. If a
            // JSONException stops the loop, the entries added before the failure stay in the list.
            activity.fileList.clear();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    BaiduPanActivity.PanFile panItem = new BaiduPanActivity.PanFile();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Every key is optional, and a missing key leaves that PanFile field at its
                    // default.
                    if (jsonObject.has("server_filename")) {
                        panItem.serverFileName = jsonObject.getString("server_filename");
                    }
                    if (jsonObject.has("path")) {
                        jsonObject.getString("path");
                    }
                    if (jsonObject.has("isdir")) {
                        panItem.isDir = jsonObject.getInt("isdir");
                    }
                    if (jsonObject.has("dir_empty")) {
                        jsonObject.getInt("dir_empty");
                    }
                    if (jsonObject.has("category")) {
                        panItem.category = jsonObject.getInt("category");
                    }
                    if (jsonObject.has("size")) {
                        panItem.size = jsonObject.getLong("size");
                    }
                    if (jsonObject.has("server_mtime")) {
                        // server_mtime is in seconds and is multiplied by 1000 into milliseconds
                        // for Date. It is then formatted with the device's default time zone.
                        int mt = jsonObject.getInt("server_mtime");
                        String strMt = "" + mt;
                        SimpleDateFormat ndf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        panItem.modifyTime = ndf.format(new Date(Long.parseLong(strMt) * 1000)).toString();
                    }
                    if (jsonObject.has("fs_id")) {
                        panItem.fsId = jsonObject.getLong("fs_id");
                    }
                    if (jsonObject.has("from")) {
                        panItem.from = jsonObject.getInt("from");
                    }
                    activity.fileList.add(panItem);
                }
                jsonArray.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaiduPanActivity panActivity = owner.activity;
            // The no-data view is visible only when the parsed list is empty.
            panActivity.findViewById(R.id.tv_baidu_pan_no_data).setVisibility(
                    panActivity.fileList.size() != 0 ? View.GONE : View.VISIBLE);
            panActivity.fileEntries = new ArrayList<>();
            // Slashes in the current path become underscores, so "/music/a" becomes "_music_a".
            String curPath = panActivity.getCurrentPath().replace("/", "_");
            int iconId = R.mipmap.folder;

            for (BaiduPanActivity.PanFile element : panActivity.fileList) {
                BaiduPanActivity.FileEntry entry = new BaiduPanActivity.FileEntry();
                entry.name = element.serverFileName;
                // isDir 0 marks a file. Category 1 gets the movie icon, 2 the mp3 icon, and
                // anything else the documents icon. Files show their size, so 5242880 bytes reads
                // "5.00 MB", and get type 0. Directories get the folder icon, the modify time and
                // type 1.
                if (element.isDir == 0) {
                    int category = element.category;
                    if (category == 1) {
                        iconId = R.mipmap.movie;
                    } else if (category == 2) {
                        iconId = R.mipmap.mp3;
                    } else {
                        iconId = R.mipmap.documents;
                    }
                    entry.description = String.format("文件大小: %.2f MB", 1.0F * (float) element.size / 1048576.0F);
                    entry.type = 0;
                } else {
                    iconId = R.mipmap.folder;
                    entry.description = "更新时间: " + element.modifyTime;
                    entry.type = 1;
                }
                String strCurPath = curPath;
                // An empty path, which arises when the current path is "", is stored as "000".
                if (strCurPath == null || strCurPath.length() == 0) {
                    strCurPath = "000";
                }
                // Items whose from value is 2 get this fixed label in place of the size or time
                // text, whether they are files or directories.
                if (element.from == 2) {
                    entry.description = "高速共享";
                }

                entry.position = element.from;
                entry.path = strCurPath;
                entry.fileId = element.fsId;
                entry.iconId = iconId;
                panActivity.fileEntries.add(entry);
            }

            BaiduPanActivity owningActivity = owner.activity;
            // currentPosition changes only on success and takes the position given when the
            // callback was built.
            owningActivity.currentPosition = owner.position;
            String title = owningActivity.getCurrentPath();
            owner.activity.pathText.setText(title);
            handler = owner.activity.handler;
            what = 1;
        } else {
            // 失败
            what = 2;
            Toast.makeText(owner.activity.self,
                    "数据错误: " + json, Toast.LENGTH_SHORT).show();
            // Mode 1 removes the top pathStack entry so that the stack matches the list still on
            // screen.
            if (owner.mode == 1) {
                owner.activity.pathStack.pop();
            }

            handler = owner.activity.handler;
        }
        // The handler receives 1 for a parsed list and 2 for an error code.
        handler.sendEmptyMessage(what);
    }
}
