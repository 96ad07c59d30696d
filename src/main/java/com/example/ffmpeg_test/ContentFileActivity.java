/*
 * Groups every library file by folder, album or artist and lists the groups with their counts.
 * Three custom tabs map positions 0 to 2 onto categories 2 to 4. Selecting a tab calls
 * loadCategory, which rebuilds the adapter's rows from MediaLibrary.loadAll. A row tap hands the
 * current category and the row's name to DetailFileActivity. category is shared by loadCategory
 * and onItemClick, so the detail screen always gets the category of the rows on screen.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ContentTabClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The library's files by category: tabs for folders, albums and artists, each row a folder,
 * album or artist with its file count. A tap on a row opens its files (DetailFileActivity).
 */
public class ContentFileActivity extends ToolbarActivity implements FileListAdapter.ItemActionListener {
    /**
     * NAMES and ICONS run in parallel, indexed by tab position, which is category - 2;
     * loadCategory reads ICONS[category - 2], so both arrays need an entry for every category
     * used.
     */
    private static final String[] NAMES = {"文件夹", "专辑", "歌手"};
    private static final int[] ICONS = {R.mipmap.folder, R.mipmap.album, R.mipmap.mp3};

    public TabLayout tabLayout;
    public FileListAdapter adapter;
    /** The category shown, as MediaLibrary's: 2 folder, 3 album, 4 artist. */
    public int category = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_file);
        title = "分类";
        actionBarId = R.id.content_file_abc;
        setupActionBar();

        adapter = new FileListAdapter();
        adapter.itemActionListener = this;
        RecyclerView list = findViewById(R.id.rv_content_file);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);

        tabLayout = findViewById(R.id.tl_content_type);
        for (int i = 0; i < NAMES.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);
            ((TextView) tabView.findViewById(R.id.text_desc)).setText(NAMES[i]);
            ((ImageView) tabView.findViewById(R.id.pic_desc)).setImageResource(ICONS[i]);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(tabView);
            tabView.setOnClickListener(new ContentTabClickListener(this, tab));
            // Only the first tab is selected as it is added, and the selection listener is
            // attached after this loop, so no load runs here; loadCategory(2) below does the first
            // load.
            tabLayout.addTab(tab, i == 0);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0, 1 or 2 becomes category 2, 3 or 4; for example, the album tab at
                // position 1 loads category 3.
                loadCategory(tab.getPosition() + 2);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadCategory(2);
    }

    /** One row per folder, album or artist of the library (unnamed albums and artists left out). */
    public void loadCategory(int category) {
        this.category = category;
        // The LinkedHashMap keeps groups in the order their first file comes from loadAll; later
        // files with the same key only raise that group's count.
        LinkedHashMap<String, FileListAdapter.FileItem> groups = new LinkedHashMap<>();
        // A null result leaves groups empty, so the list is cleared.
        LinkedHashMap<String, MediaLibrary.MediaItem> all = MediaLibrary.loadAll(false);
        if (all != null) {
            for (MediaLibrary.MediaItem media : all.values()) {
                // For example, /sdcard/Music/a.mp3 goes under /sdcard/Music. Any category other
                // than 2 or 3 groups by artist.
                String key = category == 2 ? new File(media.path).getParent()
                        : category == 3 ? media.album : media.artist;
                // A path with no parent, or a null or empty album or artist, is counted in no
                // group.
                if (key == null || key.length() == 0) continue;
                FileListAdapter.FileItem group = groups.get(key);
                if (group == null) {
                    // ICONS[category - 2] gives every row of one category the same icon; category
                    // 3 gives the album icon.
                    group = new FileListAdapter.FileItem(key, ICONS[category - 2]);
                    groups.put(key, group);
                }
                group.count++;
            }
        }
        // Rows are replaced, not merged, so switching tabs never mixes categories.
        adapter.items.clear();
        adapter.items.addAll(groups.values());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int index) {
        Intent intent = new Intent(this, DetailFileActivity.class);
        intent.putExtra("DetailType", category);
        // index is the adapter position. For category 2 the name is the full folder path, which
        // DetailFileActivity reads as DetailTitle.
        intent.putExtra("DetailTitle", adapter.items.get(index).name);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int index) {
    }
}
