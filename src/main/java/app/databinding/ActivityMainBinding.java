/*
 * Inflates the player layout and looks up each child by id once, so the activity reads the views
 * from these fields instead of searching again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.WaveView;

/**
 * View binding of layout/activity_main (the full-screen player, MainActivity).
 */
public final class ActivityMainBinding {
    /** The whole screen, where the taps and drags are heard. */
    public final FrameLayout root;
    /** The message shown over the screen (ToastOverlay). */
    public final TextView toastContainer;
    /** The controls, shown by a tap. */
    public final View panelControl;
    public final View btnPlay;
    public final View btnPause;
    public final View btnOpen;
    public final View btnLyric;
    /** The time ruler. */
    public final WaveView timeView;

    /**
     * Each lookup gives null when the layout has no view with that id, so a renamed id shows up
     * later as a null field and not here.
     */
    private ActivityMainBinding(FrameLayout root) {
        this.root = root;
        toastContainer = root.findViewById(R.id.tv_main_toast);
        panelControl = root.findViewById(R.id.main_panel_control);
        btnPlay = root.findViewById(R.id.btn_main_play);
        btnPause = root.findViewById(R.id.btn_main_pause);
        btnOpen = root.findViewById(R.id.btn_main_open);
        btnLyric = root.findViewById(R.id.btn_main_lyric);
        timeView = root.findViewById(R.id.main_time_view);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast needs the layout's root to be a FrameLayout. With a null parent the root's
        // layout params are not resolved against a container, and the caller must attach the view
        // itself.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
