/*
 * Shows daily statistics for one platform as five bar charts: uid, user, cur, order and fee
 * counts. onCreate builds the screen and starts a UserDayStatTask on a new thread, handing it a
 * UserDayStatCallback built with this activity. loadDayStat later parses jsonData, picks the
 * "all_ios" or "all_and" array, and gives each chart its bar heights, value text and date labels,
 * plus one summary column. The two steps share only jsonData, which must hold the response before
 * loadDayStat runs.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SingleChatView;
import com.example.ffmpeg_test.Util.ThemeUtil;

import app.listeners.UserDayStatCallback;
import listeners.UserDayStatTask;
import app.player.ToolbarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.ActionBarEx;

public class UserDayStatActivity extends ToolbarActivity
{
    /**
     * Raw response text parsed by loadDayStat. If it doesn't parse, or lacks the chosen array, the
     * method ends in the catch and no chart is updated.
     */
    public String jsonData = "";

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_user_day_stat);
        ThemeUtil.applyLightStatusBar(this);

        actionBarId = R.id.user_day_stat_abc;
        title = "每日统计 android";

        setupActionBar();

        // The action bar's more-menu button acts as the platform switch. It is made visible and
        // handled by DayStatPlatformClickListener, which gets this activity.
        View platformView = ((ActionBarEx) findViewById(R.id.user_day_stat_abc)).getView(R.id.btn_menu_more);
        platformView.setOnClickListener(new DayStatPlatformClickListener(this));
        platformView.setVisibility(View.VISIBLE);

        UserDayStatCallback cb = new UserDayStatCallback(this);
        // The task runs on its own thread rather than the UI thread and receives only the
        // callback.
        Thread thread = new Thread(new UserDayStatTask(cb));
        thread.start();

    }

    /**
     * Rebuilds all five charts from jsonData. It touches views, so it must run on the main thread.
     * platform 2 picks "all_ios", and any other value, such as 0 or 1, picks "all_and". For each
     * chart it fills three parallel lists in setData's order: bar heights, value text and labels.
     */
    public static void loadDayStat(UserDayStatActivity self, int platform)
    {
        try {
            ArrayList<Integer> uidWeekList = new ArrayList<>();
            ArrayList<String> uidLabelList = new ArrayList<>();
            ArrayList<String> uidTextList = new ArrayList<>();

            ArrayList<Integer> userWeekList = new ArrayList<>();
            ArrayList<String> userLabelList = new ArrayList<>();
            ArrayList<String> userTextList = new ArrayList<>();

            ArrayList<Integer> curWeekList = new ArrayList<>();
            ArrayList<String> curLabelList = new ArrayList<>();
            ArrayList<String> curTextList = new ArrayList<>();

            ArrayList<Integer> orderWeekList = new ArrayList<>();
            ArrayList<String> orderLabelList = new ArrayList<>();
            ArrayList<String> orderTextList = new ArrayList<>();

            ArrayList<Integer> orderFeeWeekList = new ArrayList<>();
            ArrayList<String> orderFeeLabelList = new ArrayList<>();
            ArrayList<String> orderFeeTextList = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(self.jsonData);

            String key = platform == 2 ? "all_ios" : "all_and";

            TextView titleTv = ((ActionBarEx) self.findViewById(R.id.user_day_stat_abc)).getView(R.id.abc_common_title);
            // The title is set before getJSONArray, so it shows the new key even when that key is
            // missing and the method stops in the catch.
            titleTv.setText("每日统计 " + key);

            JSONArray dayStatArr = jsonObject.getJSONArray(key);
            DayStat obj;
            int tmpCnt = 0;
            int tmpUserCnt = 0;
            int tmpCurCnt = 0;
            int tmpOrderCnt = 0;
            int tmpFeeCnt = 0;
            ArrayList<DayStat> dayStatArrayList = new ArrayList<>();

            if (dayStatArr.length() > 0) {
                // Walks from the last entry to the first, so the charts show days in the reverse
                // of the JSON order.
                for (int i = dayStatArr.length() - 1; i >= 0; i--)
                {
                    obj = new DayStat();

                    JSONObject dayNodeObject = dayStatArr.getJSONObject(i);
                    if (dayNodeObject.has("cur_cnt")) obj.curCnt = dayNodeObject.getInt("cur_cnt");
                    if (dayNodeObject.has("uid_cnt")) obj.uidCnt = dayNodeObject.getInt("uid_cnt");
                    if (dayNodeObject.has("user_cnt")) obj.userCnt = dayNodeObject.getInt("user_cnt");
                    if (dayNodeObject.has("order_cnt")) obj.orderCnt = dayNodeObject.getInt("order_cnt");
                    if (dayNodeObject.has("fee_cnt")) obj.feeCnt = dayNodeObject.getInt("fee_cnt");
                    if (dayNodeObject.has("data_time")) obj.dataTime = dayNodeObject.getLong("data_time");

                    dayStatArrayList.add(obj);

                    tmpCnt += obj.uidCnt;
                    // Bars are scaled per chart with integer division: uid by 5, user unchanged,
                    // cur by 15, order times 2, fee by 10. A uid count of 123 gives a bar of 24.
                    uidWeekList.add(obj.uidCnt/5);
                    uidTextList.add("" + obj.uidCnt);

                    tmpUserCnt += obj.userCnt;
                    userWeekList.add(obj.userCnt);
                    userTextList.add("" + obj.userCnt);

                    tmpCurCnt += obj.curCnt;
                    curWeekList.add(obj.curCnt/15);
                    curTextList.add("" + obj.curCnt);

                    tmpOrderCnt += obj.orderCnt;
                    orderWeekList.add(obj.orderCnt * 2);
                    orderTextList.add("" + obj.orderCnt);

                    tmpFeeCnt += obj.feeCnt;
                    orderFeeWeekList.add(obj.feeCnt/10);
                    orderFeeTextList.add("" + obj.feeCnt);

                    // data_time is taken as seconds since the epoch and converted to milliseconds.
                    // The label is month.day in the device's default time zone, such as 03.07.
                    long tm = obj.dataTime * 1000;
                    Date date = new Date(tm);
                    String dateStr = new SimpleDateFormat("MM.dd").format(date);
                    uidLabelList.add(dateStr);
                    userLabelList.add(dateStr);
                    curLabelList.add(dateStr);
                    orderLabelList.add(dateStr);
                    orderFeeLabelList.add(dateStr);

                }

                // The summary column's text is the raw total, while its bar is the scaled total
                // divided by a fixed 30, whatever the day count. A uid total of 3000 gives
                // (3000/5)/30 = 20.
                uidLabelList.add("total");
                uidWeekList.add((tmpCnt/5)/30);
                uidTextList.add("" + tmpCnt);

                userLabelList.add("total");
                userWeekList.add(tmpUserCnt/30);
                userTextList.add("" + tmpUserCnt);

                curLabelList.add("per");
                curWeekList.add((tmpCurCnt/15)/30);
                // The cur column is labelled "per", and its text is the total divided by 30 rather
                // than the total: 900 shows as 30.
                curTextList.add("" + tmpCurCnt/30);

                orderLabelList.add("total");
                // Division comes before multiplication, so 95 orders give 95/30 = 3, then 3 * 2 =
                // 6.
                orderWeekList.add((tmpOrderCnt/1)/30 * 2);
                orderTextList.add("" + tmpOrderCnt);

                orderFeeLabelList.add("total");
                orderFeeWeekList.add((tmpFeeCnt/10)/30);
                orderFeeTextList.add("" + tmpFeeCnt);
            }

            SingleChatView chatView1 = self.findViewById(R.id.uid_cnt_chart_view);
            chatView1.setData(uidWeekList, uidTextList, uidLabelList);
            // The start index is the list size minus 12. Thirty days plus the summary column make
            // 31 entries and a start index of 19.
            chatView1.setStartIndex(uidWeekList.size() - 12);

            SingleChatView chatView2 = self.findViewById(R.id.user_cnt_chart_view);
            chatView2.setData(userWeekList, userTextList, userLabelList);
            chatView2.setStartIndex(userWeekList.size() - 12);

            SingleChatView chatView3 = self.findViewById(R.id.cur_cnt_chart_view);
            chatView3.setData(curWeekList, curTextList, curLabelList);
            chatView3.setStartIndex(curWeekList.size() - 12);

            SingleChatView chatView4 = self.findViewById(R.id.order_cnt_chart_view);
            chatView4.setData(orderWeekList, orderTextList, orderLabelList);
            chatView4.setStartIndex(orderWeekList.size() - 12);

            SingleChatView chatView5 = self.findViewById(R.id.order_fee_chart_view);
            chatView5.setData(orderFeeWeekList, orderFeeTextList, orderFeeLabelList);
            chatView5.setStartIndex(orderFeeWeekList.size() - 12);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts for one day. Fields absent from the JSON stay 0, and dataTime holds seconds since the
     * epoch.
     */
    public static final class DayStat
    {
        public int curCnt = 0;
        public int uidCnt = 0;
        public int userCnt = 0;
        public int orderCnt = 0;
        public int feeCnt = 0;
        public long dataTime = 0;
    }
}
