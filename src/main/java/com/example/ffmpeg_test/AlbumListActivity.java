/*
 * Activity for the album list: onCreate wires the back button, the new-album panel's show, hide
 * and create buttons and the list, and onStart clears and reloads the albums each time the screen
 * becomes visible. The activity is the adapter's item listener; a tap opens AlbumDetailActivity
 * with the album's name, while long press and the more button do nothing.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AlbumListFinishClickListener;
import app.listeners.CreateAlbumClickListener;
import app.listeners.HidePanelClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * The albums (合集): recently played ones first, then the newest. The new-album panel makes one
 * (a user without Pro keeps to the album limit); a tap on an album opens its tracks.
 */
public class AlbumListActivity extends ToolbarActivity implements AlbumListAdapter.AlbumItemListener {
    public AppSettings albumStore = AppSettings.getInstance();
    public AlbumListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        findViewById(R.id.btn_back).setOnClickListener(new AlbumListFinishClickListener(this));
        findViewById(R.id.btn_show_new_album).setOnClickListener(
                v -> findViewById(R.id.panel_new_album).setVisibility(View.VISIBLE));
        findViewById(R.id.btn_hide_new_album).setOnClickListener(new HidePanelClickListener(this));
        findViewById(R.id.btn_new_album).setOnClickListener(
                new CreateAlbumClickListener(this, findViewById(R.id.edit_album_name)));

        adapter = new AlbumListAdapter();
        // Row listeners skip their call while this is null, so taps only work once it is set.
        adapter.listener = this;
        RecyclerView list = findViewById(R.id.rv_album_list);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
    }

    /** Shown again (created, or back from an album): the albums are read anew. */
    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first matters: refresh only appends, so without it every return to the screen
        // would list each album again.
        adapter.clear();
        refresh();
    }

    /** Appends the albums to the (cleared) list and shows them. */
    public void refresh() {
        ThemeUtil.fillAlbumList(adapter, 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View anchor, int position) {
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        // Rows are looked up by adapter position, so positions must match the list as drawn.
        intent.putExtra("AlbumName", adapter.getItem(position).name);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View anchor, int position) {
    }

    @Override
    public void onMoreClick(View anchor, int position) {
    }
}
