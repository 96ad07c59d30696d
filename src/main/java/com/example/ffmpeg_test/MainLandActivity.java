/*
 * Landscape video screen. The player draws on a SurfaceView whose holder is handed to
 * PlayerController while the surface lives. Touches on the surface go through GestureTouchListener
 * to PlayerControlCallback, which reads and writes the public fields (seekOffset, controlsShownAt,
 * the panels) and posts hides on uiHandler. Buttons map to PlaybackClickListener modes 0 (exit), 1
 * (play/pause) and 2 (+5 s), plus previous and next. A 200 ms ticker on the same handler keeps the
 * play button's icon in step with the player, from onResume to onPause.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.PlayNextClickListener;
import app.listeners.PlayPrevClickListener;
import app.listeners.PlaybackClickListener;
import app.listeners.PlayerControlCallback;
import app.listeners.TogglePanelsClickListener;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.GestureTouchListener;
import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * The landscape video screen (from the player page's full-screen button on a video file): the
 * player's picture on a surface (PlayerController.setDisplay), a top panel (exit, the auto-hide
 * switch), a bottom one (play/pause) and a right one (previous, +5 s, next). On the picture a
 * double tap plays or pauses and a horizontal drag seeks. Turning the switch on hides the panels
 * (off shows them, TogglePanelsClickListener); while it is on, a tap shows or hides them, and they
 * hide again after 5 s (PlayerControlCallback, HideControlsRunnable).
 */
public class MainLandActivity extends AppCompatActivity {
    /** Set by the exit button just before the screen finishes. */
    public boolean exitRequested;
    /** The pending seek of a horizontal drag, in 10 ms units. */
    public int seekOffset;
    /** Runs the hides of the panels. */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** When the panels were last shown by a tap (ms). */
    public long controlsShownAt;
    /** The message shown over the picture (ToastOverlay). */
    public TextView overlayText;

    /**
     * The shared player instance; this screen only gives it a surface and reads its play state.
     */
    private PlayerController player;
    private ImageView playButton;
    /**
     * Polling keeps the icon right even when play state changes from a double tap or the
     * volume-key seek, which don't touch the button.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            playButton.setImageResource(player.isPlaying() ? R.mipmap.icon_pause : R.mipmap.icon_play);
            uiHandler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_land);
        player = PlayerController.getInstance(this);
        overlayText = findViewById(R.id.tv_land_overlay);
        playButton = findViewById(R.id.btn_land_play);
        SurfaceView surface = findViewById(R.id.land_surface);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player can draw only once the surface exists, so the holder is handed over
                // here rather than in onCreate.
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the display when the surface goes keeps the player from drawing to a
                // released surface; a new surface is handed over again in surfaceCreated.
                player.setDisplay(null);
            }
        });
        Switch autoHide = findViewById(R.id.switch_land_auto_hide);
        View panelTop = findViewById(R.id.land_panel_top);
        View panelBottom = findViewById(R.id.land_panel_bottom);
        View panelRight = findViewById(R.id.land_panel_right);
        // The switch and all three panels are passed, so the listener can show or hide the panels
        // to match the switch.
        autoHide.setOnClickListener(new TogglePanelsClickListener(autoHide, panelTop, panelBottom, panelRight));
        // Touches on the picture, not the panels, go to the gesture handler; the switch is passed
        // so a tap can check whether auto-hide is on.
        surface.setOnTouchListener(new GestureTouchListener(
                new PlayerControlCallback(this, autoHide, panelTop, panelBottom, panelRight)));
        findViewById(R.id.btn_land_exit).setOnClickListener(new PlaybackClickListener(this, 0));
        playButton.setOnClickListener(new PlaybackClickListener(this, 1));
        findViewById(R.id.btn_land_forward).setOnClickListener(new PlaybackClickListener(this, 2));
        findViewById(R.id.btn_land_prev).setOnClickListener(new PlayPrevClickListener(this));
        findViewById(R.id.btn_land_next).setOnClickListener(new PlayNextClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.keepScreenOn(this);
        uiHandler.post(ticker);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys seek when volumeKeySeek handles them; other keys get the default handling.
        return AppHelper.volumeKeySeek(this, keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Only the ticker is removed; pending panel hides stay queued until onDestroy.
        uiHandler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // uiHandler carries both the ticker and the panel hides, so clearing it here stops every
        // pending post that would touch this screen's views.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
