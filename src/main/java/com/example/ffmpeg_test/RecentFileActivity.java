/*
 * Lists recently played entries in two tabs, files and album tracks, newest first, with at most
 * MAX rows each. Selecting a tab calls loadList, which rebuilds the adapter's rows from
 * AppSettings. For the album tab it also fills rowAlbums in step with the rows, so a tapped
 * position finds its album. Each row comes from row(), which takes the library entry for the path,
 * or a bare one named after the file, and adds a listened-percentage bar from the play record. A
 * tap in the album tab plays the album from that track's index, found by albumIndex.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.RecentFileFinishClickListener;
import app.listeners.RecentFileTabSelectedListener;
import app.listeners.RecentFileTabClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What was played lately, in two tabs: the recent files and the recent album tracks, newest
 * first, each row with a bar of how much of the file was listened to (the play record's
 * totalTime, seconds, against the file's duration). A tap plays the file again, or the album
 * from that track.
 */
public class RecentFileActivity extends ToolbarActivity {
    /**
     * Caps the number of rows each tab asks AppSettings for.
     */
    private static final int MAX = 20;
    private static final String[] TAB_NAMES = {"文件", "合集"};
    private static final int[] TAB_ICONS = {R.mipmap.folder, R.mipmap.album};

    public TabLayout tabLayout;
    /**
     * Read by the play listener to choose between album play and plain file play; it is set
     * outside this class.
     */
    public int currentTab;
    public MediaFileAdapter adapter;
    /** The album of each row of the album tab. */
    private final ArrayList<String> rowAlbums = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_file);
        findViewById(R.id.btn_back).setOnClickListener(new RecentFileFinishClickListener(this));

        adapter = new MediaFileAdapter(this, 1);
        adapter.setDisplayMode(2, 0);
        // The anonymous listener reads currentTab and rowAlbums at tap time, so it always follows
        // whichever tab was loaded last.
        adapter.listener = new FileItemActionListener(this, adapter) {
            @Override
            public void onEntryPlay(int position, String path) {
                if (currentTab == 1) {
                    // rowAlbums is filled row for row with adapter.items in loadList, so the
                    // adapter position indexes both lists.
                    String albumName = rowAlbums.get(position);
                    FileItemActionListener.playAlbum(activity, albumName, albumIndex(albumName, path));
                } else {
                    super.onEntryPlay(position, path);
                }
            }
        };
        RecyclerView list = findViewById(R.id.rv_recent_file);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);

        tabLayout = findViewById(R.id.tl_recent_type);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);
            ((TextView) tabView.findViewById(R.id.text_desc)).setText(TAB_NAMES[i]);
            ((ImageView) tabView.findViewById(R.id.pic_desc)).setImageResource(TAB_ICONS[i]);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(tabView);
            tabView.setOnClickListener(new RecentFileTabClickListener(this, tab));
            // Only the first tab is added as selected. The selection listeners are attached
            // afterwards, so this selection fires neither of them.
            tabLayout.addTab(tab, i == 0);
        }
        List<String> titles = Arrays.asList("最近播放的文件", "最近播放的合集");
        RecentFileTabSelectedListener tabListener = new RecentFileTabSelectedListener(this, findViewById(R.id.tv_recent_title), titles);
        tabLayout.addOnTabSelectedListener(tabListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listeners missed the initial selection, so the title and the first tab's rows are
        // set up by hand here.
        tabListener.onTabSelected(tabLayout.getTabAt(0));
        loadList(0);
    }

    /** Fills the rows of the tab (0 files, 1 album tracks). */
    public void loadList(int tab) {
        // Both lists are cleared together so they stay the same length and stay aligned by
        // position.
        adapter.items.clear();
        rowAlbums.clear();
        AppSettings settings = AppSettings.getInstance();
        if (tab == 1) {
            // Each track row shows its album name as the subtitle and records that album for the
            // tap handler.
            for (AppSettings.TrackEntry track : settings.getRecentTracks(MAX)) {
                MediaFileAdapter.PlayItem item = row(track.path);
                item.subtitle = track.albumName;
                rowAlbums.add(track.albumName);
                adapter.addItem(item);
            }
        } else {
            for (String path : settings.getRecentFiles(MAX)) {
                adapter.addItem(row(path));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static MediaFileAdapter.PlayItem row(String path) {
        // Re-reads the whole library for every row; a path missing from it, or a null library,
        // gets a minimal item titled with the file name.
        LinkedHashMap<String, MediaLibrary.MediaItem> all = MediaLibrary.loadAll(false);
        MediaLibrary.MediaItem media = all != null ? all.get(path) : null;
        if (media == null) {
            media = new MediaLibrary.MediaItem();
            media.path = path;
            media.title = new File(path).getName();
        }
        MediaFileAdapter.PlayItem item = FileItemActionListener.toPlayItem(media);
        AppSettings.PlaybackRecord record = AppSettings.getInstance().getPlaybackRecord(path);
        // A duration of zero or less leaves the progress untouched, which also avoids dividing by
        // zero.
        if (media.duration > 0) {
            // Multiplies the seconds by 100000 to give a percentage of a duration 1000 times
            // finer. For example, totalTime 90 against duration 180000 gives 50. Repeated
            // listening can exceed the length, so the result is capped at 100.
            item.progress = (int) Math.min(100, record.totalTime * 100000L / media.duration);
        }
        return item;
    }

    /** The track's place in its album, or 0 when the album no longer holds it. */
    private static int albumIndex(String albumName, String path) {
        AppSettings.AlbumEntry album = AppSettings.getInstance().getAlbums().get(albumName);
        if (album == null) return 0;
        // The album's tracks must be loaded before album.tracks is searched.
        album.loadTracks();
        for (int i = 0; i < album.tracks.size(); i++) {
            // Matches the path exactly and returns the first hit, so a track listed twice resolves
            // to its first index.
            if (album.tracks.get(i).path.equals(path)) return i;
        }
        return 0;
    }
}
