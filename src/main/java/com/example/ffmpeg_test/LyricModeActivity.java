/*
 * Lyric screen kept in step with the shared PlayerController by polling, not by callbacks. A 200
 * ms ticker on the main looper starts in onResume and stops in onPause. Each tick reloads the
 * lyrics only when the player's file changes, then moves the lyric view to the current position
 * and swaps the play/pause buttons to match the play state.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.listeners.PlayControlClickListener;
import app.listeners.PlayControlListener;

import base.BaseActivity;

import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.util.Objects;

/**
 * The lyric screen (from the full-screen player's lyric button): the lyrics of the file being
 * played (LyricView), following its position, and play/pause buttons that send PlayCtrolPlay.
 */
public class LyricModeActivity extends BaseActivity {
    private PlayerController player;
    private LyricView lyricView;
    private View playButton;
    private View pauseButton;
    /** The file whose lyrics are shown. */
    private String path;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, so once posted it runs about five times a second until
     * onPause removes it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, 200);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric_mode);
        player = PlayerController.getInstance(this);
        lyricView = findViewById(R.id.lyric_mode_view);
        playButton = findViewById(R.id.btn_lyric_play);
        pauseButton = findViewById(R.id.btn_lyric_pause);
        playButton.setOnClickListener(new PlayControlClickListener(this));
        pauseButton.setOnClickListener(new PlayControlListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first refresh happens at once on resume, rather than 200 ms later.
        handler.post(ticker);
    }

    @Override
    protected void onPause() {
        // Removing the ticker here stops the polling of player and views while the screen is
        // hidden; without it the runnable would keep reposting itself forever.
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    /** Loads the lyrics when the file changed, then moves them and the buttons to the player. */
    private void refresh() {
        if (player.dataSource == null) {
            return;
        }
        // Objects.equals treats the first tick's null path as different from any file, so the
        // lyrics load on the first tick; after that they reload only when another file starts.
        if (!Objects.equals(path, player.dataSource)) {
            path = player.dataSource;
            LyricLoader.LyricList lyrics = LyricLoader.getInstance(path).lyrics;
            // An unloaded lyric list passes null, so the view is cleared instead of showing the
            // previous file's lines.
            lyricView.setLyrics(lyrics != null ? lyrics.lines : null);
        }
        lyricView.setTime(player.getCurrentPosition());
        boolean playing = player.isPlaying();
        playButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
    }
}
