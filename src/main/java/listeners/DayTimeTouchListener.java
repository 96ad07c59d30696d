/*
 * Holds the usage-time screen so the chart's touch callback can act on that activity; this class
 * declares only its constructor.
 */
package listeners;

import com.example.ffmpeg_test.DayTimeStatActivity;
import com.example.ffmpeg_test.Util.SingleChatView;

/**
 * The usage-time chart's touch hook: SingleChatView moves this screen 3 days back and reloads when
 * the chart is dragged past its right edge.
 */
public final class DayTimeTouchListener implements SingleChatView.TouchListener {
    public final DayTimeStatActivity activity;

    public DayTimeTouchListener(DayTimeStatActivity activity) {
        this.activity = activity;
    }
}
