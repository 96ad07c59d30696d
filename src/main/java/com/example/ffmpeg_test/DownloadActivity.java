/*
 * Lists the downloaded files and plays the one picked. onCreate fills itemList from the download
 * directory before the adapter is built around that same list, so the rows are there at the first
 * draw. DownloadMenuListener gets the activity and the adapter. selectItem broadcasts the file's
 * path under the FileListAction action.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.DownloadMenuListener;
import app.player.MenuAdapter;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The downloaded files (the cloud drive's "已下载文件"): one menu row per file in the download
 * folder and its folders; picking a row plays that file on the player page.
 */
public class DownloadActivity extends ToolbarActivity {
    /**
     * The adapter is given this same list object, not a copy of it.
     */
    public ArrayList<MenuAdapter.MenuItem> itemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        title = "已下载文件";
        actionBarId = R.id.download_abc;
        setupActionBar();
        // true lets addFiles go one level into folders.
        addFiles(new File(AppHelper.getDirectory("download")), true);
        MenuAdapter adapter = new MenuAdapter(this);
        adapter.items = itemList;
        adapter.listener = new DownloadMenuListener(this, adapter);
        RecyclerView list = findViewById(R.id.rv_download_list);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
    }

    /** Adds a row per media file in dir; with folders, also those one folder down (the cloud
     *  drive's folder keys, the online albums). */
    private void addFiles(File dir, boolean folders) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and then no rows are
        // added.
        if (files == null) {
            return;
        }
        // File ordering compares path names, so each level is alphabetical, and a folder's files
        // are placed where that folder sorts.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory() && folders) {
                // false stops at this level, so files deeper than one folder down are not listed.
                addFiles(file, false);
            } else if (file.isFile() && !name.endsWith(".apk") && !name.endsWith(".lrc")) {
                // Any file that is not a video, including non-media files, gets the music icon.
                int icon = AppHelper.isVideoFile(file.getPath()) ? R.mipmap.movie : R.mipmap.mp3;
                itemList.add(new MenuAdapter.MenuItem(name, file.getPath(), icon));
            }
        }
    }

    /** Plays the item's file: FileListAction reaches the player page and closes the file screens. */
    public void selectItem(MenuAdapter.MenuItem item) {
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.key);
        sendBroadcast(intent);
    }
}
