/*
 * Draws a horizontal baseline and twenty overlapping sine waves whose height follows the latest
 * volume passed to setVolume. onDraw both paints and advances the animation. At most once per
 * refreshInterval milliseconds it moves the phase and steps currentHeight up toward targetHeight
 * or back down to 10, and then it calls invalidate so frames keep coming. setVolume only sets the
 * target; the easing happens in the drawing loop.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import styleable.StyleableAttrs;

import java.util.ArrayList;

public class VoiceLineView extends View {

    public int baselineColor = Color.BLACK;
    public int waveColor = Color.BLACK;
    public float baselineThickness = 4.0f;
    public Paint baselinePaint;
    public Paint wavePaint;
    public int sensitivity = 4;
    public float maxVolume = 100.0f;

    /**
     * 刷新频率
     */
    public int refreshInterval = 90;
    public long lastUpdateTime = 0L;
    public float wavePhase = 0.0f;//起始相位
    public boolean volumeActive = false;
    public float targetHeight = 1.0f;
    public float currentHeight = 10.0f;
    public float amplitude = 1.0f;//振幅

    /**
     * 波浪疏密
     */
    public int xStep = 1;

    /**
     * 多条波浪
     */
    public ArrayList<Path> paths = null;

    public void setVolume(int volume) {
        // Volumes at or below maxVolume * sensitivity / 25 are ignored, which is 16 with the
        // defaults. Example: height 200 and volume 50 give 200 * 50 / 2 = 5000 in integer math,
        // then 5000 / 100.0 = 50.0.
        if (volume > maxVolume * sensitivity / 25) {
            volumeActive = true;
            targetHeight = getHeight() * volume / 2 / maxVolume;
        }
    }
    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index into StyleableAttrs.VOICE_LINE_VIEW, so the indices must
        // match that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.VOICE_LINE_VIEW);

        waveColor = a.getColor(9, Color.BLACK);
        maxVolume = a.getFloat(2, 100.0f);
        sensitivity = a.getInt(8, 4);
        baselineColor = a.getColor(3, Color.BLACK);
        baselineThickness = a.getDimension(4, 4.0f);

        refreshInterval =  a.getInt(1, 90);
        xStep = a.getInt(0, 1);

        // The number of paths sets the number of waves, and each loop in onDraw uses paths.size().
        paths = new ArrayList<>(20);
        int i = 0;
        while (i < 20) {
            paths.add(new Path());
            ++i;
        }
        a.recycle();
    }

    /**
     * 绘制函数，根据上面设置的参数画波浪线
     * @param canvas 画布
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (baselinePaint == null) {
            baselinePaint = new Paint();
            baselinePaint.setColor(baselineColor);
            baselinePaint.setAntiAlias(true);
        }

        // 画基线
        canvas.save();
        canvas.drawRect(0, getHeight() / 2 - baselineThickness / 2, getWidth(), getHeight() / 2 + baselineThickness / 2, baselinePaint);
        canvas.restore();

        // Steps use integer fractions of the height. At height 600 the wave grows by 20 per step
        // while rising. When falling it shrinks by 20, or by 10 once it is under 20, and it is put
        // back to 10 on the next step if it drops below that. The first step at or above
        // targetHeight clears volumeActive, so the wave then falls until a new loud volume
        // arrives.
        if (lastUpdateTime == 0 || (System.currentTimeMillis() - lastUpdateTime) > refreshInterval) {
            lastUpdateTime = System.currentTimeMillis();
            wavePhase += 1.5;
            if (currentHeight < targetHeight && volumeActive) {
                currentHeight += getHeight() / 30;
            } else {
                volumeActive = false;
                if (currentHeight <= 10) {
                    currentHeight = 10;
                } else if (currentHeight < getHeight() / 30) {
                    currentHeight -= getHeight() / 60;
                } else {
                    currentHeight -= getHeight() / 30;
                }
            }
        }

        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setColor(waveColor);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth(2.0f);

        }
        int waveCenterY = getHeight() / 2;
        canvas.save();

        //每条线设置起始点在中心线
        for (int i = 0; i < paths.size(); i++) {
            paths.get(i).reset();
            paths.get(i).moveTo(getWidth(), getHeight() / 2);
        }

        // xStep must be positive; otherwise x never decreases and the loop does not end.
        for (float x = getWidth() - 1; x >= 0; x -= xStep) {
            // The envelope 4H·x/W·(1 − x/W) is 0 at both edges and peaks at currentHeight in the
            // middle. For example, with W 400 and x 200 it equals currentHeight exactly.
            amplitude = 4 * currentHeight * x / getWidth() - 4 * currentHeight * x * x / getWidth() / getWidth();
            // //循环每条path，下面的参数组合出来sin函数靠前面(也就是音声竖波中心的右边)的线波浪平缓，越往后波浪越密集
            for (int i = 1; i <= paths.size(); i++) {
                float y = amplitude * (float) Math.sin((x - Math.pow(1.22, i)) * Math.PI / 180.0f - wavePhase);
                // With 20 paths, the factor (2i − 15) / 20 runs from −0.65 for the first path to
                // 1.25 for the last, so the early paths are flipped and scaled down.
                y = y * 2 * i / paths.size() - y * 15.0f / paths.size();   //这样算可以让点沿着Y轴向上或向下偏移一点，从而达到每条path不很重合的效果
                paths.get(i - 1).lineTo(x, waveCenterY + y);
            }
        }
        //画所有线条
        for (int i = 0; i < paths.size(); i++) {
            //最后的path颜色最深，渐变上去~
            wavePaint.setAlpha(i==paths.size()-1 ? 255 : 130 * i / paths.size());
            // Alpha is 130 * i / 20, so path 0 gets 0 and is skipped, and the last path is forced
            // to 255.
            if (wavePaint.getAlpha() <= 0) {
                continue;
            }
            canvas.drawPath(paths.get(i), wavePaint);
        }

        canvas.restore();
        // Requesting another draw from inside onDraw keeps the view animating even when the volume
        // stops changing.
        invalidate();
    }

}
