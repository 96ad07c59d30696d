/*
 * Charts the minutes played per day, in a window of dayCount days. onCreate sets the picker to
 * today and loads the window ending today. loadDay sets a new end date and resets startIndex,
 * while loadData reloads the current window after startIndex has changed. loadData posts uid, the
 * window's last day and dayCount to /getDayTimeStat. Success and failure both go through
 * runOnUiThread to showData, which fills the SingleChatView and the total line. The picker and
 * chart listeners get this activity to drive these calls.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SingleChatView;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.DayTimeStatCloseListener;
import app.listeners.DayTimeStatDateListener;
import base.BaseActivity;
import listeners.DayTimeTouchListener;

/**
 * Daily usage (play) time of this device: a bar chart of the dayCount days that end startIndex
 * days before the date chosen in the date picker, from the server's play records
 * (/getDayTimeStat). Dragging the chart past its right edge goes 3 days further back.
 */
public class DayTimeStatActivity extends BaseActivity {
    /** Days shown at once. */
    public static int dayCount = 12;
    /** How many days before the chosen date the chart ends. */
    public int startIndex;
    /** The chosen date: local midnight in epoch seconds. */
    public int selectedDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_day_time_stat);
        ThemeUtil.applyLightStatusBar(this);

        findViewById(R.id.btn_day_time_close).setOnClickListener(new DayTimeStatCloseListener(this));
        ((SingleChatView) findViewById(R.id.day_time_chart_view)).setTouchEvent(new DayTimeTouchListener(this));

        Calendar today = Calendar.getInstance();
        DatePicker picker = findViewById(R.id.dp_day_time);
        // Calendar's months and DatePicker's months both count from 0, so the month goes through
        // unchanged.
        picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DayTimeStatDateListener(this));
        loadDay((int) AppHelper.getTodayStartTime());
    }

    /** Shows the dayCount days that end on the given date (local midnight, epoch seconds). */
    public void loadDay(int day) {
        selectedDay = day;
        // A new date always starts with the chart ending on that date.
        startIndex = 0;
        loadData();
    }

    /** Asks the server for the play time of the days shown now and draws them when it answers. */
    public void loadData() {
        Calendar end = Calendar.getInstance();
        // The multiply is done in long, because epoch seconds times 1000 is far beyond the int
        // range (for example, 1,700,000,000 × 1000).
        end.setTimeInMillis(selectedDay * 1000L);
        // Calendar day arithmetic moves whole local days across month ends; for example,
        // startIndex 3 makes time three local midnights before selectedDay.
        end.add(Calendar.DAY_OF_MONTH, -startIndex);
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            // Sent back in seconds, as the server's data_time values are read below.
            body.put("time", end.getTimeInMillis() / 1000);
            body.put("dayCount", dayCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getDayTimeStat", body.toString(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(int code, String text) {
                // The HTTP answer may arrive off the main thread, so the views are touched only on
                // the UI thread.
                runOnUiThread(() -> showData(code, text));
            }

            @Override
            public void onFailure(int code, String text) {
                runOnUiThread(() -> showData(code, text));
            }
        });
    }

    /**
     * Draws the days {data_time, play_time (s)}, oldest first: bar = minutes / 4 (at most 30),
     * label = minutes; the total line names the range. An error answer goes to the total line.
     */
    private void showData(int code, String text) {
        TextView total = findViewById(R.id.tv_day_time_total);
        // On any nonzero code the text is shown as the total and the chart keeps what it drew
        // before.
        if (code != 0) {
            total.setText(text);
            return;
        }
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<String> minutes = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        long sum = 0;
        try {
            JSONArray days = new JSONArray(text);
            SimpleDateFormat format = new SimpleDateFormat("MM.dd");
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                // Integer division drops leftover seconds: 359 s gives 5 minutes.
                long min = day.getLong("play_time") / 60;
                sum += min;
                // The cast applies to the capped minutes, then /4: 50 min gives a bar of 12, and
                // 200 min is capped to 120 and gives 30.
                values.add((int) Math.min(min, 120) / 4);
                minutes.add("" + min);
                dates.add(format.format(new Date(day.getLong("data_time") * 1000)));
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, but the days parsed before it are still drawn.
            e.printStackTrace();
        }
        SingleChatView chart = findViewById(R.id.day_time_chart_view);
        chart.setData(values, minutes, dates);
        // Shifted so that the last column, the chosen date, is in view (the chart spans the screen).
        int columns = getResources().getDisplayMetrics().widthPixels / (chart.barWidth + chart.columnSpacing);
        chart.setStartIndex(Math.max(0, values.size() + 1 - columns));
        // An empty answer leaves the previous total text in place.
        if (dates.size() > 0) {
            total.setText(dates.get(0) + " - " + dates.get(dates.size() - 1) + " 播放 " + sum + " 分钟");
        }
    }
}
