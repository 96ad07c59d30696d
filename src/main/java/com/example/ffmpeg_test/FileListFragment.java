/*
 * Shows the media library as a list of rows. The list is rebuilt from MediaLibrary each time the
 * fragment starts, and again whenever a caller sets filter or the search state and calls
 * refreshList. Row taps go to FileItemActionListener, which plays the file through the
 * FileListAction broadcast. The search buttons' listeners are given this fragment and its view.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.DialogClickListener;
import app.listeners.SearchCancelClickListener;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.MediaLibrary;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The list of the media library's files (the files page and the all-files screen): one row per
 * file of the chosen type, narrowed by the search panel's keyword; a tap plays the file.
 */
public class FileListFragment extends Fragment {
    /** Which files show, as MediaLibrary's filter: 0 all, 1 audio (not video), 2 video. */
    public int filter;
    public String searchKeyword = "";
    public boolean searching;
    public MediaFileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_file_list, container, false);
        adapter = new MediaFileAdapter(getActivity());
        adapter.setDisplayMode(2, 0);
        adapter.listener = new FileItemActionListener(getActivity(), adapter);
        RecyclerView list = view.findViewById(R.id.rv_file_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        final View panel = view.findViewById(R.id.panel_search_view);
        view.findViewById(R.id.btn_show_search).setOnClickListener(v -> panel.setVisibility(View.VISIBLE));
        view.findViewById(R.id.btn_search).setOnClickListener(new DialogClickListener(this, view, 0));
        view.findViewById(R.id.btn_search_cancel).setOnClickListener(new SearchCancelClickListener(this, view, 0));
        return view;
    }

    /** Shown again (created, or back from another screen): the library is read anew. */
    @Override
    public void onStart() {
        super.onStart();
        refreshList(true);
    }

    /** Fills the list from the library (reload: read all_file.json again rather than the cache). */
    public void refreshList(boolean reload) {
        // Before onCreateView there is no adapter, so an early call does nothing.
        if (adapter == null) return;
        adapter.items.clear();
        LinkedHashMap<String, MediaLibrary.MediaItem> all = MediaLibrary.loadAll(reload);
        // The keyword is lowered once with Locale.ROOT and matched against each lowered file name,
        // so the search ignores case the same way whatever the device locale.
        String keyword = searchKeyword.toLowerCase(Locale.ROOT);
        if (all != null) {
            for (MediaLibrary.MediaItem media : all.values()) {
                // Skips a video when filter is 1 and a non-video when filter is 2; filter 0
                // matches neither branch and keeps every file.
                if (AppHelper.isVideoFile(media.path) ? filter == 1 : filter == 2) continue;
                // The match is on the file name with its extension, not on the library title, so
                // searching mp4 finds every .mp4 file.
                if (searching && !new File(media.path).getName().toLowerCase(Locale.ROOT).contains(keyword)) continue;
                adapter.addItem(FileItemActionListener.toPlayItem(media));
            }
        }
        // One full redraw after the loop, since the rows were cleared and added without per-row
        // notifications.
        adapter.notifyDataSetChanged();
    }
}
