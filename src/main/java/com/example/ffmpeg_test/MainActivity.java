/*
 * Full-screen player activity built around the shared PlayerController. onCreate wires the
 * gesture, ruler and button listeners, starts the licence request and, for an existing file, sets
 * it as the data source and posts the service binding. A 200 ms ticker runs between onResume and
 * onPause and moves the ruler and buttons to the player's state. The public fields are shared
 * state that the listener classes read and write. Two handlers are used: handler carries one-off
 * posts that onDestroy cancels; tickHandler carries only the repeating ticker.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.databinding.ActivityMainBinding;
import app.listeners.LoginStateCallback;
import app.listeners.PlayerEventListener;
import app.listeners.ServiceBindRunnable;
import app.listeners.StorageOpenClickListener;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.GestureTouchListener;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.ThemeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The full-screen player of one file (extra file_path, from the player page's full-screen
 * button). A tap shows the controls (open files, play/pause, lyric mode) for two seconds, a double
 * tap plays or pauses and a horizontal drag seeks (PlayerEventListener); the time ruler follows the
 * position and seeks when dragged (WaveSeekListener). On start it asks the server for the licence
 * (LoginStateCallback) and plays the file, binding the player and repeat services and uploading the
 * play time (ServiceBindRunnable).
 */
public class MainActivity extends AppCompatActivity {
    public ActivityMainBinding binding;
    /**
     * Read by beforeOpenFiles and checkLicence for the last play source, album and user name.
     */
    public final AppSettings appSettings = AppSettings.getInstance();
    public PlayerController player;
    /** Runs the hides of the controls (HideControlPanelRunnable) and the start (ServiceBindRunnable). */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String filePath;
    /** The pending seek of a horizontal drag, in 10 ms units. */
    public int seekOffset;
    /** When the controls were last shown by a tap (ms). */
    public long panelShowTime;
    /** The licence has expired; true until the server's answer says otherwise. */
    public boolean vipExpired = true;
    /** What the file screens open on: 1 the playing file's folder, 2 the album albumName. */
    public int playFileContainerMode = 1;
    public String albumName = "";
    /**
     * Set once the services are bound; onDestroy unbinds only the connections that are non-null,
     * so a screen that never bound nothing skips unbinding.
     */
    public ServiceConnection playerConnection;
    public ServiceConnection repeatConnection;
    public PlayerService.PlayerBinder playerBinder;
    public RepeatService.RepeatBinder repeatBinder;

    private final Handler tickHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 200 ms, so the ruler and buttons follow the player, including changes
     * made by gestures or by other screens.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            tickHandler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        player = PlayerController.getInstance(this);
        filePath = getIntent().getStringExtra("file_path");
        binding.root.setOnTouchListener(new GestureTouchListener(new PlayerEventListener(this)));
        binding.timeView.setTouchEvent(new WaveSeekListener(this));
        // startPlay is static and takes the activity, so listener classes holding a MainActivity
        // can call it the same way.
        binding.btnPlay.setOnClickListener(v -> startPlay(this));
        binding.btnPause.setOnClickListener(v -> pausePlay());
        binding.btnOpen.setOnClickListener(new StorageOpenClickListener(this));
        binding.btnLyric.setOnClickListener(v -> startActivity(new Intent(this, LyricModeActivity.class)));
        // Sent before the file check, so the licence is asked for even when no playable file was
        // passed.
        checkLicence();
        // A missing extra or a path that is not a regular file leaves the player untouched and
        // binds no services.
        if (filePath != null && new File(filePath).isFile()) {
            // If the player already holds this file (for example, the screen is reopened on the
            // playing file), it is not reset, so playback keeps its position.
            if (!filePath.equals(player.dataSource)) {
                player.setDataSource(filePath);
            }
            // Posted rather than run inline, so binding and the play-time upload start after
            // onCreate returns; the 0 is ServiceBindRunnable's own argument.
            handler.post(new ServiceBindRunnable(this, 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.keepScreenOn(this);
        tickHandler.post(ticker);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When volumeKeySeek reports the key as handled, the default volume handling is skipped;
        // otherwise the key goes to the normal handling.
        return AppHelper.volumeKeySeek(this, keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        tickHandler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops pending control hides and a not-yet-run ServiceBindRunnable, so nothing runs
        // against a destroyed screen; the ticker is already gone from onPause.
        handler.removeCallbacksAndMessages(null);
        if (playerConnection != null) {
            unbindService(playerConnection);
        }
        if (repeatConnection != null) {
            unbindService(repeatConnection);
        }
        super.onDestroy();
    }

    /** The screen is still there (not finishing or destroyed). */
    public static boolean isAlive(MainActivity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Plays on from where the file paused. */
    public static void startPlay(MainActivity activity) {
        // With no file loaded there is nothing to resume, so neither the player nor the buttons
        // change.
        if (activity.player.dataSource == null) {
            return;
        }
        activity.player.resume();
        activity.showPlaying(true);
    }

    public void pausePlay() {
        player.pause();
        showPlaying(false);
    }

    /** The file screens open on where the file plays from (last_play_file_from, last_album_name). */
    public static void beforeOpenFiles(MainActivity activity) {
        activity.playFileContainerMode = activity.appSettings.getInt("last_play_file_from", 1);
        // Both values come from settings; with no saved source the mode falls back to 1, the
        // playing file's folder.
        activity.albumName = activity.appSettings.getString("last_album_name");
    }

    /** The play/pause buttons and the notification follow the play state. */
    private void showPlaying(boolean playing) {
        showButtons(playing);
        // Before the player service is bound there is no binder; only the buttons change then.
        if (playerBinder != null) {
            playerBinder.setFilePath(filePath);
        }
    }

    /** Moves the ruler and the buttons to the player's position and state. */
    private void refreshProgress() {
        // No file means no duration or position to show, so the ruler keeps its last state.
        if (player.dataSource == null) {
            return;
        }
        int duration = player.getDuration();
        // A zero or negative duration (not yet known) is skipped, and an unchanged one is not set
        // again, so the ruler is not reset on every 200 ms tick.
        if (duration > 0 && duration != binding.timeView.getDuration()) {
            binding.timeView.setDuration(duration);
        }
        binding.timeView.setCurrentTime(player.getCurrentPosition());
        showButtons(player.isPlaying());
    }

    private void showButtons(boolean playing) {
        binding.btnPlay.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        binding.btnPause.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
    }

    /** Asks the server for the licence (/getExpireTime); its answer goes to LoginStateCallback. */
    private void checkLicence() {
        final LoginStateCallback listener = new LoginStateCallback(this);
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            // The last logged-in name is sent only when one is stored; an empty string means none,
            // and the server is then asked for this install's id only.
            String userName = appSettings.getString("last_user_name");
            if (userName.length() > 0) {
                body.put("userName", userName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getExpireTime", body.toString(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(int code, String text) {
                // Any nonzero code is ignored, as is a network failure below, so vipExpired keeps
                // its default true until a good answer arrives.
                if (code != 0) {
                    return;
                }
                // The answer arrives off the main thread, and LoginStateCallback updates the
                // screen, so its calls are moved to the UI thread.
                runOnUiThread(() -> {
                    listener.onExpireTime(ApiClient.getLong(text, "expireTime"));
                    String userName = ApiClient.getString(text, "userName");
                    // A name is passed on only when the server returned a non-empty one.
                    if (userName.length() > 0) {
                        listener.onUserName(userName);
                    }
                });
            }

            @Override
            public void onFailure(int code, String text) {
            }
        });
    }
}
