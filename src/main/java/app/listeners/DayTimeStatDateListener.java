/*
 * Turns a date chosen in the picker into epoch seconds and asks the day statistics activity to
 * load that day.
 */
package app.listeners;

import android.widget.DatePicker;

import com.example.ffmpeg_test.DayTimeStatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DayTimeStatDateListener implements DatePicker.OnDateChangedListener {

    public final DayTimeStatActivity activity;

    public final void onDateChanged(DatePicker picker, int year, int month, int day) {
        // DatePicker months start at 0, so one is added. For example, month index 0 is written as
        // 01.
        String date = String.format("%4d-%02d-%02d", new Object[]{year, month + 1, day});
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // SimpleDateFormat parses in the default time zone, so the result is local midnight.
            // Dividing the milliseconds by 1000 gives seconds, which are then cast to int.
            Date parsed = format.parse(date);
            activity.loadDay((int) (parsed.getTime() / 1000L));
        } catch (ParseException e) {
            // A parse failure only prints the trace, and no day is loaded.
            e.printStackTrace();
        }

    }

    public DayTimeStatDateListener(DayTimeStatActivity activity) {
        this.activity = activity;
    }
}
