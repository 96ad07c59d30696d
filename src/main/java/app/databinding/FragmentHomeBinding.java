/*
 * Inflates the player page and resolves every child view by id once, in the private constructor,
 * so HomeFragment gets them as final fields. inflate is the only way to build one. The fields
 * cover the header, the repeat picker, the lyrics, the three list-filter labels, the queue list,
 * the wave view and seek bar, the play and pause buttons and the overlay text.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.WaveView;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;

/**
 * View binding of layout/fragment_home (the player page, HomeFragment).
 */
public final class FragmentHomeBinding {
    public final FrameLayout root;
    /** The tip line. */
    public final TextView tipView;
    public final TextView fileName;
    public final View settingButton;
    public final View moreButton;
    public final TextView repeatLabel;
    public final PickerView repeatPicker;
    public final LyricView lyricView;
    public final TextView filterType;
    public final TextView filterSort;
    public final TextView filterOrder;
    public final View allFilesButton;
    public final RecyclerView queueView;
    public final WaveView waveView;
    public final SeekBar seekBar;
    public final View playButton;
    public final View pauseButton;
    /** The message shown over the page (ToastOverlay). */
    public final TextView overlayContainer;

    /**
     * findViewById returns null for an id the layout lacks. A view of another type fails at its
     * assignment with a ClassCastException.
     */
    private FragmentHomeBinding(FrameLayout root) {
        this.root = root;
        tipView = root.findViewById(R.id.tv_home_tip);
        fileName = root.findViewById(R.id.tv_home_file_name);
        settingButton = root.findViewById(R.id.btn_home_setting);
        moreButton = root.findViewById(R.id.btn_home_more);
        repeatLabel = root.findViewById(R.id.tv_home_repeat_label);
        repeatPicker = root.findViewById(R.id.home_repeat_picker);
        lyricView = root.findViewById(R.id.home_lyric_view);
        filterType = root.findViewById(R.id.tv_home_filter_type);
        filterSort = root.findViewById(R.id.tv_home_filter_sort);
        filterOrder = root.findViewById(R.id.tv_home_filter_order);
        allFilesButton = root.findViewById(R.id.btn_home_all_files);
        queueView = root.findViewById(R.id.rv_home_queue);
        waveView = root.findViewById(R.id.home_wave_view);
        seekBar = root.findViewById(R.id.home_seek_bar);
        playButton = root.findViewById(R.id.btn_home_play);
        pauseButton = root.findViewById(R.id.btn_home_pause);
        overlayContainer = root.findViewById(R.id.tv_home_overlay);
    }

    /** Inflates the layout for parent without attaching it. */
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent lets the root's layout params be read against the fragment's container.
        // false leaves adding the view to the caller, as a fragment's onCreateView expects. The
        // root must be a FrameLayout or the cast fails.
        return new FragmentHomeBinding((FrameLayout) inflater.inflate(R.layout.fragment_home, parent, false));
    }
}
