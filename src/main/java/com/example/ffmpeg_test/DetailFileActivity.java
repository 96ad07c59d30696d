/*
 * Lists and plays one group's files, as picked on ContentFileActivity. loadFileList rebuilds the
 * adapter from MediaLibrary.queryByCategory, sorted by title and, when searching, filtered by file
 * name. The search and cancel buttons are given this activity, sortInfo and 1. A long press
 * switches the adapter into selection mode through startMultiSelect. The add button passes the
 * checked paths to the album dialog, and stopMultiSelect clears every check and hides the panel.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.DialogClickListener;
import app.listeners.SearchCancelClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The files of one folder, album or artist (extras DetailType: MediaLibrary's category 2, 3 or 4;
 * DetailTitle: the folder path or the album or artist name). A tap plays a file; the search panel
 * narrows the list; a long press starts multi-select, whose files go to an album together.
 */
public class DetailFileActivity extends ToolbarActivity {
    public String currentDir;
    public int detailType;
    /** The order of the list, as AppHelper.compareTitles takes it: "0" ascending. */
    public String sortInfo = "0";
    public MediaFileAdapter adapter;
    public RecyclerView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_file);
        // A missing type is treated as a folder.
        detailType = getIntent().getIntExtra("DetailType", 2);
        currentDir = getIntent().getStringExtra("DetailTitle");
        // DetailTitle is required, since new File throws on null. For a folder only the last path
        // segment is shown (/sdcard/Music gives Music); album and artist names are shown as they
        // are.
        title = detailType == 2 ? new File(currentDir).getName() : currentDir;
        actionBarId = R.id.detail_file_abc;
        setupActionBar();

        adapter = new MediaFileAdapter(this);
        // A folder's rows need no folder line; an album's or artist's do.
        adapter.setDisplayMode(detailType == 2 ? 0 : 2, 0);
        // The anonymous subclass keeps FileItemActionListener's other row actions and replaces
        // only the long press.
        adapter.listener = new FileItemActionListener(this, adapter) {
            @Override
            public boolean onItemLongClick(View view, int position) {
                startMultiSelect(position);
                return true;
            }
        };
        listView = findViewById(R.id.rv_detail_file);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);

        final View panel = findViewById(R.id.panel_search_view);
        findViewById(R.id.btn_show_search).setOnClickListener(v -> panel.setVisibility(View.VISIBLE));
        // The listeners get the sortInfo string held at this moment; a later change to the field
        // does not reach them.
        findViewById(R.id.btn_search).setOnClickListener(new DialogClickListener(this, sortInfo, 1));
        findViewById(R.id.btn_search_cancel).setOnClickListener(new SearchCancelClickListener(this, sortInfo, 1));
        findViewById(R.id.btn_add_to_album).setOnClickListener(
                v -> FileItemActionListener.showAlbumDialog(this, adapter.getSelectedPaths()));
        findViewById(R.id.btn_cancel_multi_sel).setOnClickListener(v -> stopMultiSelect());

        // First load: the whole group, no search and no scroll.
        loadFileList(currentDir, sortInfo, false, "", 0);
    }

    /**
     * Lists the category's files of dir in sortInfo's order, only those whose name holds keyword
     * when searching, and scrolls to the row at scrollTo.
     */
    public void loadFileList(String dir, String sortInfo, boolean searching, String keyword, int scrollTo) {
        currentDir = dir;
        adapter.items.clear();
        ArrayList<MediaLibrary.MediaItem> files = MediaLibrary.queryByCategory(dir, detailType, 0);
        // A null result leaves the list empty.
        if (files != null) {
            // sortInfo must be an integer string, or parseInt throws NumberFormatException.
            int order = Integer.parseInt(sortInfo);
            files.sort((a, b) -> AppHelper.compareTitles(a.title, b.title, order));
            // The keyword and the names are lowercased with Locale.ROOT, so the match ignores
            // case. keyword must not be null even when not searching, and an empty keyword matches
            // every name.
            String word = keyword.toLowerCase(Locale.ROOT);
            for (MediaLibrary.MediaItem media : files) {
                // The filter matches the file name taken from the path, not the title used for
                // sorting.
                if (searching && !new File(media.path).getName().toLowerCase(Locale.ROOT).contains(word)) continue;
                adapter.addItem(FileItemActionListener.toPlayItem(media));
            }
        }
        adapter.notifyDataSetChanged();
        // 0 needs no scroll, and a position outside the list is ignored; for example, 5 with 3
        // rows does nothing.
        if (scrollTo > 0 && scrollTo < adapter.getItemCount()) listView.scrollToPosition(scrollTo);
    }

    /** Turns on the rows' check boxes with the row at position checked. */
    public void startMultiSelect(int position) {
        ((MediaFileAdapter.PlayItem) adapter.getItem(position)).checked = 1;
        // Mode 0 here and mode 1 in stopMultiSelect switch the adapter into and out of selection.
        adapter.setSelectionMode(0);
        findViewById(R.id.panel_multi_sel).setVisibility(View.VISIBLE);
    }

    public void stopMultiSelect() {
        // Every row goes back to -1, not only the checked ones, so no check survives into the next
        // selection.
        for (MediaFileAdapter.MediaItem item : adapter.items) {
            ((MediaFileAdapter.PlayItem) item).checked = -1;
        }
        adapter.setSelectionMode(1);
        findViewById(R.id.panel_multi_sel).setVisibility(View.GONE);
    }
}
