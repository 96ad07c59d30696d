/*
 * Builds the files page from three parts: buttons that start the other file screens, a child
 * FileListFragment that shows the library, and three type tabs whose choice FileTypeTabListener
 * applies to that list. The saved tab and the list's filter share one setting,
 * last_show_file_type, which is stored one higher than the tab index.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.listeners.FileTypeTabListener;

import com.example.ffmpeg_test.Util.AppSettings;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The launcher's files page: entries to the recent-files, album, category, scan and online screens, the
 * file-type tabs (全部 / 音频 / 视频, the last one shown kept in last_show_file_type) and the file
 * list of that type.
 */
public class FileManagerFragment extends Fragment {
    private static final String[] FILE_TYPES = {"全部", "音频", "视频"};

    public AppSettings config = AppSettings.getInstance();
    public FileListFragment fileListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);
        view.findViewById(R.id.btn_recent_file).setOnClickListener(v -> open(RecentFileActivity.class));
        view.findViewById(R.id.btn_album_list).setOnClickListener(v -> open(AlbumListActivity.class));
        view.findViewById(R.id.btn_content_file).setOnClickListener(v -> open(ContentFileActivity.class));
        view.findViewById(R.id.btn_scan_folder).setOnClickListener(v -> open(SelectScanFolderActivity.class));
        view.findViewById(R.id.btn_online_file).setOnClickListener(v -> open(OnlineFileActivity.class));

        // After a recreate the child manager already holds the list fragment, so it is looked up
        // first and only made and added when missing; adding it again would stack a second list.
        fileListFragment = (FileListFragment) getChildFragmentManager().findFragmentById(R.id.file_list_container);
        if (fileListFragment == null) {
            fileListFragment = new FileListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.file_list_container, fileListFragment).commit();
        }

        TabLayout tabLayout = view.findViewById(R.id.tl_file_type);
        // The saved value minus one, clamped to the tab range: the default 1 gives tab 0 (全部), 3
        // gives tab 2 (视频), and 0 or 9 give 0 and 2.
        int last = Math.max(0, Math.min(FILE_TYPES.length - 1, config.getInt("last_show_file_type", 1) - 1));
        ArrayList<TextView> tabs = new ArrayList<>();
        for (int i = 0; i < FILE_TYPES.length; i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(FILE_TYPES[i]);
            tabView.setGravity(Gravity.CENTER);
            tabs.add(tabView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), i == last);
        }
        FileTypeTabListener tabListener = new FileTypeTabListener(this, tabs, view);
        tabLayout.addOnTabSelectedListener(tabListener);
        // addTab selected the saved tab before the listener was attached, so its first callback is
        // made by hand to show the matching list.
        tabListener.onTabSelected(tabLayout.getTabAt(last));
        return view;
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getContext(), screen));
    }

    /** Shows the files of the type saved in last_show_file_type (all: the first tab, every type). */
    public void updateFileList(boolean all) {
        // filter takes the same value minus one as the tab index, so tab 1 (音频) gives filter 1;
        // the cached library is used rather than read again.
        fileListFragment.filter = all ? 0 : config.getInt("last_show_file_type", 1) - 1;
        fileListFragment.refreshList(false);
    }
}
