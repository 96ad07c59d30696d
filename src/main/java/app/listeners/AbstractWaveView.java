/*
 * Draws a horizontally scrolling timeline: a ruler of one-second ticks centred on currentTime,
 * with whatever a subclass paints in drawContent on top. pxTime is the span in milliseconds that
 * the full width covers, so pxPerMs is width / pxTime, recomputed on each size change and draw. A
 * horizontal drag turns the finger's pixel offset back into milliseconds, clamps it to
 * 0..maxDuration, stores it as currentTime, reports it to the touch listener and redraws.
 * setDuration overwrites maxDuration, so setMaxDuration must be called after it for a different
 * drag limit to hold.
 */
package app.listeners;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.ffmpeg_test.WaveView;
import styleable.StyleableAttrs;

import java.util.Arrays;

public abstract class AbstractWaveView extends View {

    // --- Paints ---
    public final Paint textPaint = new Paint();
    public final Paint wavePaint = new Paint();

    // --- Data State ---
    public final long basePxTime = 6000L;
    /**
     * Starts at basePxTime, so by default the whole width shows 6000 ms.
     */
    public long pxTime = basePxTime;
    public long currentTime;
    public long duration;
    public long maxDuration;
    /**
     * Stays 0 until the first size change or draw sets it.
     */
    public double pxPerMs;

    // --- Touch State ---
    public float touchStartX;
    /**
     * Every move is measured from this anchor taken on ACTION_DOWN, so each move event recomputes
     * the time from scratch rather than adding to the previous move.
     */
    public long dragStartTime;
    public WaveView.TouchListener touchListener;

    public AbstractWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 supplies the wave colour and index 5 the text colour, each with its literal
        // fallback; recycle must come after both reads.
        TypedArray styled = context.obtainStyledAttributes(attrs, StyleableAttrs.WaveView);
        int waveColor = styled.getColor(0, Color.parseColor("#FFFF00"));
        int textColor = styled.getColor(5, Color.parseColor("#CFCFCF"));
        styled.recycle();

        textPaint.setColor(textColor);
        textPaint.setTextSize(30f);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(1f);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.STROKE);
    }

    // --- View Lifecycle ---

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setting it here gives touch handling a scale before the first draw.
        pxPerMs = (double) getWidth() / pxTime;
        long k = duration / pxTime;
        getWidth();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        pxPerMs = (double) getWidth() / pxTime;
        super.onDraw(canvas);

        // Draw Scale Ruler
        long i = (currentTime / 1000L) - (pxTime / 2 / 1000L);
        long j = (int) (pxTime / 1000L) + i;
        if (i <= j) {
            while (true) {
                // Tick offset from currentTime in pixels, plus half the width so currentTime sits
                // at the centre. Example: width 600 gives pxPerMs 0.1, and tick 62 lands at (62000
                // - 65000) * 0.1 + 300 = 0.
                float lineX = (float) ((i * pxPerMs * 1000) - (currentTime * pxPerMs)) + 
                               ((float) getWidth() * 0.5f);
                canvas.drawLine(lineX, 0.0f, lineX, 30.0f, textPaint);
                long ms = i * 1000L;
                // Ticks before zero are still drawn but get no label.
                if (ms >= 0) {
                    // Minutes are not wrapped at 60, so 3725 s is shown as 62:05.
                    Object[] args = {ms / 60000, (ms / 1000) % 60};
                    String text = String.format("%02d:%02d", Arrays.copyOf(args, 2));
                    canvas.drawText(text, lineX + 5, 30.0f, textPaint);
                }
                // The range is inclusive of j; breaking before the increment stops the loop right
                // after the last tick.
                if (i == j) break;
                i++;
            }
        }
        drawContent(canvas);
    }

    public abstract void drawContent(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event goes straight to the View default.
        if (event == null) return super.onTouchEvent(event);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            WaveView.TouchListener listener = touchListener;
            if (listener != null) listener.onTouchStart();
            touchStartX = event.getRawX();
            dragStartTime = currentTime;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaX = event.getRawX() - touchStartX;
            // Dragging right moves time backwards, as if pulling the timeline along. Example: 60
            // px at 0.1 px/ms subtracts 600 ms from the anchor.
            long calcTime = dragStartTime - (long) (deltaX / pxPerMs);
            if (calcTime > maxDuration) {
                calcTime = maxDuration;
            } else if (calcTime < 0) {
                calcTime = 0;
            }
            currentTime = calcTime;
            WaveView.TouchListener listener = touchListener;
            if (listener != null) listener.onSeek(calcTime);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            WaveView.TouchListener listener = touchListener;
            if (listener != null) listener.onTouchEnd();
        }
        // Consuming every non-null event, ACTION_DOWN included, is what keeps the later MOVE and
        // UP events of the gesture coming to this view.
        return true;
    }

    // --- Accessors ---
    public final double getPxPerMs() { return pxPerMs; }
    /**
     * Any value set here is replaced on the next size change or draw.
     */
    public final void setPxPerMs(double value) { this.pxPerMs = value; }

    public final long getPxTime() { return pxTime; }
    /**
     * No redraw is requested; the new span takes effect on the next draw.
     */
    public final void setPxTime(long value) { this.pxTime = value; }

    public final long getCurrentTime() { return currentTime; }
    public final void setCurrentTime(long value) { this.currentTime = value; invalidate(); }

    public final long getDuration() { return duration; }
    /**
     * Resets the drag limit to the new duration and requests a redraw.
     */
    public final void setDuration(long value) {
        this.duration = value;
        this.maxDuration = value;
        if (value < pxTime) {
            long k = value / pxTime;
        }
        getWidth();
        invalidate();
    }

    public final long getMaxDuration() { return maxDuration; }
    public final void setMaxDuration(long value) { this.maxDuration = value; }

    public final WaveView.TouchListener getTouchEvent() { return touchListener; }
    public final void setTouchEvent(WaveView.TouchListener listener) { this.touchListener = listener; }

    public final long getBasePxTime() { return basePxTime; }
}
