/*
 * Draws a horizontally scrollable bar chart. setData supplies three things: the integer value of
 * each column, the text shown above each bar and the bottom labels. onDraw places column i at a
 * fixed step of barWidth plus columnSpacing, shifted by scrollOffset. onLayout caches the view
 * height, and every drawn y coordinate is measured up from it. onTouchEvent drags scrollOffset
 * between clamps and saves it in scrollStart on release; a release past the right clamp moves the
 * owning activity's startIndex forward by 3 and reloads its data.
 */
package com.example.ffmpeg_test.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.ffmpeg_test.DayTimeStatActivity;

import java.util.ArrayList;
import java.util.List;

import listeners.DayTimeTouchListener;
import styleable.StyleableAttrs;

public final class SingleChatView extends View {
   public float labelTextSize;
   // 记录当前每个柱状体的值
   public List<Integer> values;
   public float valueTextSize;
   public List<String> valueLabels;
   public List<String> bottomLabels;
   public Paint chartPaint;   // 用于画柱状体的画笔
   /**
    * Threshold for dimming: bars and value texts whose value is below it are drawn with alpha 80
    * instead of 255; it is 0 until setGoal is called.
    */
   public int goal;
   public int textColor;
   public int valueTextColor;
   public int barColorStart;
   public int barColorEnd;
   // 每个柱状体的宽度
   public int barWidth;
   // 每格的像素点数量
   public final int pixelsPerUnit;
   // 控件高度
   public int viewHeight; 
   // 顶部默认占5
   public int marginTop; 
   // 底部默认占5
   public int marginBottom;
   // 左侧默认占5
   public int marginStart;
   // 右侧默认占5
   public int marginEnd;
   /**
    * Distance from the view bottom to the base of every bar; it is also part of the default
    * measured height.
    */
   public int axisPadding;
   /**
    * Gap between a bar's top and the value text above it, also counted in the default height.
    */
   public int labelGap;

   public float barRadius;
   // 记录当前图表的横向右移量
   public int scrollOffset;
   // 触摸位置的记录
   public float touchDownX;
   // 上次滑动结束时的横向偏移量，滑动时在此基础上叠加
   public int scrollStart;
   // 列间距
   public int columnSpacing;
   public Paint textPaint;

   /**
    * In onTouchEvent it is cast to DayTimeTouchListener to reach its activity; when it is null,
    * releasing past the right edge only clamps.
    */
   public TouchListener touchListener;


   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // 避免每次刷新UI时都要重新计算这些，直接在onLayout中计算
      // onDraw uses the cached height as its bottom reference.
      viewHeight = getHeight();
   }


   /**
    * 测量函数
    */
   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // When the width is not EXACTLY, it is sized for twelve columns plus one extra spacing; e.g.
      // barWidth 8 and columnSpacing 30 with no padding give 5 + 5 + 38 * 12 + 30 = 496 px.
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);

      // 如果当前控件在布局文件中被指定了大小，那么就不需要使用新的大小，需要按照布局文件所指定的大小来显示
      if (widthMode != MeasureSpec.EXACTLY) {
         // 即便使用默认大小，也需要将 padding 考虑进去
         // 根据实际要设置的控件内容，获得合适的宽高
         width = getPaddingStart() + getPaddingEnd() + marginStart + marginEnd + (barWidth + columnSpacing) * 12 + columnSpacing;
      }
      // The default height leaves room for a 31-unit bar plus axisPadding, labelGap, one line of
      // 12 dp text and the top and bottom margins.
      if (heightMode != MeasureSpec.EXACTLY) {
         // 31代表y轴像素数量
         height = 31 * pixelsPerUnit;
         // 获取字体高度
         Paint pp = new Paint();
         pp.setTextSize(AppHelper.dpToPxFloat(getContext(), 12));
         Rect r = new Rect();
         // The bounds of sample text at 12 dp give the height reserved for one text line.
         pp.getTextBounds("SS", 0, "SS".length(), r);
         height += r.height() + labelGap + axisPadding + marginTop + marginBottom;
         height = getPaddingTop() + height + getPaddingBottom();
      }

      setMeasuredDimension(width, height);
   }


   /**
    * 绘制函数
    */
   @Override
   @SuppressLint("DrawAllocation")
   public final void onDraw(Canvas canvas) {
      // colValue turns columnSpacing back into dp, rounded; e.g. 90 px at density 3 gives 30 dp
      // and 75 px gives 25 dp, and only the latter turns on label staggering.
      super.onDraw(canvas);
      // 每列间隔的dp值
      int colValue = (int)(columnSpacing /  getContext().getResources().getDisplayMetrics().density + 0.5f);
      // 绘制列标签
      for (int i = 0; i < bottomLabels.size(); i++) {
         chartPaint.setStyle(Paint.Style.FILL);

         int xNow;

         if (!bottomLabels.isEmpty()) {
            // Right edge of column i; with a step of 38 and offset 0, column 0 ends at x 38, so
            // its bar spans 30..38 and its label is centred at 34.
            xNow = (i + 1) * (columnSpacing + barWidth) + scrollOffset;
            Rect r = new Rect();
            //计算要绘制文字的长宽
            textPaint.setColor(textColor);
            textPaint.setTextSize(labelTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // When columns are narrower than 30 dp, odd-indexed labels are raised 25 px so that
            // neighbouring labels don't collide.
            textPaint.getTextBounds(bottomLabels.get(i), 0, bottomLabels.get(i).length(), r);
            // 处理错位展示
            int offset = (colValue < 30 && i % 2 == 1) ? -25 : 0;
            // 绘制标签

            canvas.drawText(bottomLabels.get(i), xNow - barWidth * 1/2, viewHeight + offset - r.height() * 1/2, textPaint);
         }
      }
      // 绘制数据区
      for (int i = 0; i < values.size(); i++) {
         chartPaint.setStyle(Paint.Style.FILL);

         int xNow;

         if (!values.isEmpty()) {
            xNow = (i + 1) * (columnSpacing + barWidth) + scrollOffset;
            // 绘制数值

            textPaint.setTextSize(valueTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(valueTextColor);
            // Value text is dimmed by the same goal rule as its bar.
            if (values.get(i) < goal) {
               textPaint.setAlpha(80);
            } else {
               textPaint.setAlpha(255);
            }
            // valueLabels must have at least as many entries as values, because index i is read
            // for each value.
            Rect r = new Rect();
            //计算要绘制文字的长宽
            textPaint.getTextBounds("" + valueLabels.get(i), 0, valueLabels.get(i).length(), r);

            // Baseline sits labelGap above the bar top, lifted by half the text height; e.g.
            // viewHeight 200, value 40, pixelsPerUnit 1, axisPadding 30, labelGap 10 and text
            // height 12 give 200 - 40 - 6 - 30 - 10 = 114.
            canvas.drawText("" + valueLabels.get(i), xNow - barWidth * 1/2, viewHeight - values.get(i)*pixelsPerUnit - r.height() * 1/2 - axisPadding - labelGap, textPaint);

            // 绘制柱状体
            LinearGradient linearGradient = new LinearGradient(
                    this.barWidth,
                    this.viewHeight - axisPadding,
                    this.barWidth,
                    this.viewHeight - axisPadding - values.get(i)*pixelsPerUnit,
                    this.barColorStart,
                    this.barColorEnd,
                    Shader.TileMode.CLAMP
            );
            // Both gradient x coordinates are equal, so colour changes only vertically:
            // barColorStart at the bar base to barColorEnd at its top, clamped beyond that.
            chartPaint.setShader(linearGradient);

            RectF r1 = new RectF();
            r1.left = xNow - barWidth;
            r1.right = xNow;
            r1.bottom = viewHeight - axisPadding;
            r1.top = viewHeight - axisPadding - values.get(i)*pixelsPerUnit;

            if (values.get(i) < goal) {
               chartPaint.setAlpha(80);
            } else {
               chartPaint.setAlpha(255);
            }
            float radius = barRadius;   // 圆角半径
            // 绘制圆角矩形
            canvas.drawRoundRect(r1, radius, radius, chartPaint);
         }
      }
   }


   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      if (event != null) {
         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               // With fewer than 8 values the chart does not scroll, and returning false leaves
               // the gesture to other handlers.
               if (values.size() < 8) { return false; }
               // 记录触控点x值
               touchDownX = event.getRawX();
               return true;
            // 控制滑动使用该事件处理
            case MotionEvent.ACTION_MOVE:
               if (values.size() < 8) { return false; }
               float nowX = event.getRawX();
               // The offset is the drag distance added to the offset saved when the previous drag
               // ended (or by setStartIndex). scrollStart is updated only there and on UP.
               scrollOffset = (int) (nowX - touchDownX) + scrollStart;
               // 限制右滑动
               if (scrollOffset > 20) {
                  scrollOffset = 20;
               } else {
                  // 限制左滑动
                  if ((-1 * scrollOffset) > (barWidth + columnSpacing) * values.size() - 500) {
                     // Left clamp: the offset may not go below minus (step * count - 500); e.g. 20
                     // values with a step of 38 give 760 - 500 = 260, so the offset stops at -260.
                     scrollOffset = -1 * ((barWidth + columnSpacing) * values.size() - 500);
                  }
               }
               invalidate();
               return true;
            case MotionEvent.ACTION_UP:
               if (values.size() < 8) { return false; }
               nowX = event.getRawX();
               scrollOffset = (int) (nowX - touchDownX) + scrollStart;
               // 限制右滑动
               if (scrollOffset > 20) {
                  scrollOffset = 20;
                  if (touchListener != null) {
                     // 通知滑动事件：起始位置前移3并重新加载
                     DayTimeTouchListener listener = (DayTimeTouchListener) touchListener;
                     DayTimeStatActivity activity = listener.activity;
                     // The activity's startIndex moves forward by 3 and loadData reloads it, while
                     // scrollOffset stays clamped at 20.
                     activity.startIndex += 3;
                     activity.loadData();
                  }
               } else {
                  // 限制左滑动
                  if ((-1 * scrollOffset) > (barWidth + columnSpacing) * values.size() - 500) {
                     scrollOffset = -1 * ((barWidth + columnSpacing) * values.size() - 500);
                  }
               }
               // Saving the clamped offset lets the next drag continue from here instead of
               // jumping back to where it started.
               scrollStart = scrollOffset;
               return true;
            default:
               // Other actions are consumed without any change.
               return true;
         }
      }
      // Reached only for a null event.
      return super.onTouchEvent(event);
   }


   /**
    * Stores the given list references as they are, so changes made to them later show at the next
    * redraw.
    */
   public final void setData(List<Integer> values, List<String> valueLabels, List<String> bottomLabels) {
      this.values = values;
      this.valueLabels = valueLabels;
      this.bottomLabels = bottomLabels;
      invalidate();
   }


   /**
    * Sets defaults, converting dp to px, and then lets styled attributes override them by index;
    * for the label size, value size and colours, the attribute defaults replace the earlier values
    * whenever an attribute is absent.
    */
   public SingleChatView(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      values = new ArrayList<>();
      valueLabels = new ArrayList<>();
      bottomLabels = new ArrayList<>();
      textColor = Color.GRAY;
      barColorEnd = Color.CYAN;
      barColorStart = Color.CYAN;
      valueTextColor = Color.YELLOW;

      labelTextSize = AppHelper.dpToPxFloat(context, 10f);
      valueTextSize = AppHelper.dpToPxFloat(context, 10f);
      pixelsPerUnit = AppHelper.dpToPx(context,1);
      barWidth = AppHelper.dpToPx(context,8);
      axisPadding = AppHelper.dpToPx(context,30);
      labelGap = AppHelper.dpToPx(context,10);
      barRadius = AppHelper.dpToPx(context,8);
      columnSpacing = AppHelper.dpToPx(context,30);
      marginStart = 5;
      marginEnd = 5;
      marginTop = 5;
      marginBottom = 5;

      //TypedArray是一个数组容器
      TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SingleChartView);

      barWidth = typedArray.getDimensionPixelSize(2, barWidth);
      columnSpacing = typedArray.getDimensionPixelSize(3, columnSpacing);
      labelTextSize = typedArray.getDimension(7, 10f);
      textColor = typedArray.getColor(6, Color.BLACK);
      barColorStart = typedArray.getColor(1, Color.BLUE);
      barColorEnd = typedArray.getColor(0, Color.BLUE);
      valueTextColor = typedArray.getColor(4, Color.BLACK);
      valueTextSize = typedArray.getDimension(5, 10f);
      // Recycled only after all reads, because a TypedArray can't be used once it is recycled.
      typedArray.recycle();
      textPaint = new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setFakeBoldText(true);     //设置加粗
      chartPaint = new Paint();
      chartPaint.setAntiAlias(true);
      // Both offsets start at 0, so the first drag begins from the unshifted chart.
      scrollStart = scrollOffset;
   }

   public final TouchListener getTouchEvent() {
      return this.touchListener;
   }


   public final void setTouchEvent(TouchListener listener) {
      touchListener = listener;
   }


   public final void setStartIndex(int count) {
      // Shifts the chart left by count columns; e.g. count 5 with a step of 38 gives -190, which
      // is applied at the next draw.
      scrollOffset = (barWidth + columnSpacing) * count;
      scrollOffset *= -1;
      // The next drag goes on from here.
      scrollStart = scrollOffset;
   }


   /**
    * Takes effect at the next draw; no redraw is requested here.
    */
   public final void setGoal(int goal) {
      this.goal = goal;
   }

   /**
    * Empty marker type; the stored instance is used through its DayTimeTouchListener cast.
    */
   public static interface TouchListener {
   }
}
