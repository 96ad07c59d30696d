/*
 * Activity that lists one album's tracks: it reads the album by name from AppSettings, loads its
 * tracks, keeps them in album order in albumTracks and fills the adapter with a title-sorted copy.
 * A tap maps the tapped path back to its index in album order and plays the album from there, so
 * display order and play order can differ.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AlbumItemComparator;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.util.ArrayList;

/**
 * The tracks of one album (extra AlbumName), ordered by title (AlbumItemComparator, sortOrder 0
 * ascending). A tap plays the album from that track.
 */
public class AlbumDetailActivity extends ToolbarActivity {
    /** The title order, as AppHelper.compareTitles takes it: 0 ascending. */
    public int sortOrder = 0;
    public String albumName;
    public MediaFileAdapter adapter;
    /** The tracks in the album's own order, which play_album_index counts in. */
    private final ArrayList<MediaLibrary.MediaItem> albumTracks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        albumName = getIntent().getStringExtra("AlbumName");
        title = albumName;
        actionBarId = R.id.album_detail_abc;
        setupActionBar();

        adapter = new MediaFileAdapter(this);
        adapter.setDisplayMode(2, 0);
        adapter.listener = new FileItemActionListener(this, adapter) {
            @Override
            public void onEntryPlay(int position, String path) {
                // A path not found plays from the first track, index 0; if a path occurs twice,
                // the last match wins.
                int index = 0;
                for (int i = 0; i < albumTracks.size(); i++) {
                    if (albumTracks.get(i).path.equals(path)) index = i;
                }
                FileItemActionListener.playAlbum(activity, albumName, index);
            }
        };
        RecyclerView list = findViewById(R.id.rv_album_detail);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);

        AppSettings.AlbumEntry album = AppSettings.getInstance().getAlbums().get(albumName);
        // An unknown album name leaves the list empty instead of failing.
        if (album != null) {
            album.loadTracks();
            albumTracks.addAll(album.tracks);
        }
        // Sorting a copy keeps albumTracks in album order, which the tap handler's index lookup
        // depends on.
        ArrayList<MediaLibrary.MediaItem> sorted = new ArrayList<>(albumTracks);
        sorted.sort(new AlbumItemComparator(this));
        for (MediaLibrary.MediaItem media : sorted) {
            adapter.addItem(FileItemActionListener.toPlayItem(media));
        }
        // One full refresh after all items are added.
        adapter.notifyDataSetChanged();
    }
}
