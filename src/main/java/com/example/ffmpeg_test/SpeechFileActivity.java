/*
 * Lists the regular files of the app's "speech" directory, sorted by path, and plays the tapped
 * one. One MediaPlayer is kept in player: each tap releases the old one and makes a new one, and
 * onDestroy releases the last. files and the adapter's names are filled in the same loop, so row
 * position i always names files.get(i).
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved speech files: one row per file in the "speech" directory; a tap plays that file.
 */
public class SpeechFileActivity extends ToolbarActivity {
    /**
     * Parallel to the adapter's names; the click listener indexes it by row position, so the two
     * must be filled together.
     */
    public final ArrayList<File> files = new ArrayList<>();
    public MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_speech_file);
        ThemeUtil.applyLightStatusBar(this);
        title = "已保存的语音";
        actionBarId = R.id.speech_file_abc;
        setupActionBar();

        ArrayList<String> names = new ArrayList<>();
        File[] list = new File(AppHelper.getDirectory("speech")).listFiles();
        // listFiles gives null when the directory cannot be read; the list then stays empty.
        if (list != null) {
            Arrays.sort(list);
            for (File file : list) {
                // Directories are skipped in both lists at once, which keeps the row indexes
                // aligned.
                if (file.isFile()) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }
        ListView listView = findViewById(R.id.lv_speech_file);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> play(files.get(position)));
    }

    /** Plays file from the start, ending the file played before. */
    public void play(File file) {
        if (player != null) {
            // Releasing the previous player stops its sound and frees it before the field is
            // overwritten.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            // prepare() is synchronous, so the file is read on the calling (main) thread before
            // start().
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A failure in setDataSource, prepare or start only shows a toast; the unprepared
            // player stays in the field and is released by the next play or by onDestroy.
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
