/*
 * Re-exports three R.styleable arrays under the names the custom views use. Each view passes one
 * of these fields to obtainStyledAttributes and reads the returned TypedArray at the positions
 * listed in that field's comment.
 */
package styleable;

import com.example.ffmpeg_test.R;

/**
 * The attribute arrays the custom views pass to obtainStyledAttributes. Each is the
 * R.styleable array of a declare-styleable in res/values/attrs.xml; the views read them by index.
 */
public final class StyleableAttrs {
    /** AbstractWaveView: 0 wave colour, 5 text colour. */
    public static final int[] WaveView = R.styleable.WaveView;

    /** VoiceLineView: 0 x step, 1 refresh interval, 2 max volume, 3 baseline colour,
     *  4 baseline thickness, 8 sensitivity, 9 wave colour. */
    public static final int[] VOICE_LINE_VIEW = R.styleable.VoiceLineView;

    /** SingleChatView: 0/1 bar end/start colour, 2 bar width, 3 column spacing, 4/5 value text
     *  colour/size, 6/7 label text colour/size. */
    public static final int[] SingleChartView = R.styleable.SingleChartView;

    private StyleableAttrs() {
    }
}
