/*
 * Activity that sets up its toolbar and hosts a FileListFragment in file_list_container.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;

import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * The all-files screen (opened from the player pages): every file of the media library in one
 * list with search; a tap plays the file.
 */
public class AllFileActivity extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file);
        title = "所有文件";
        actionBarId = R.id.all_file_abc;
        setupActionBar();
        // Added only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.file_list_container, new FileListFragment()).commit();
        }
    }
}
