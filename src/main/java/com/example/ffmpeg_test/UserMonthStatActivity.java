/*
 * Shows monthly statistics for one platform as four bar charts: uid, user, order count and order
 * fee. onCreate builds the screen and starts a UserMonthStatTask on a new thread, handing it a
 * UserMonthStatCallback built with this activity. loadMonthStat parses jsonData and picks the
 * object under "all_ios" or "all_and". For each of its four arrays of count/month entries, it
 * fills bar heights, count text and month labels, then appends a capped total column. The two
 * steps share only jsonData.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SingleChatView;
import com.example.ffmpeg_test.Util.ThemeUtil;

import listeners.UserMonthStatCallback;
import listeners.UserMonthStatTask;
import app.player.ToolbarActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.ActionBarEx;

public class UserMonthStatActivity extends ToolbarActivity
{
    /**
     * Response text for loadMonthStat. It must hold a platform-keyed object containing "uid",
     * "user", "order_cnt" and "order_fee" arrays; otherwise parsing stops in the catch.
     */
    public String jsonData = "";

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_user_month_stat);
        ThemeUtil.applyLightStatusBar(this);

        // Uses the same action bar id as the day screen, and loadMonthStat looks the bar up under
        // that id too.
        actionBarId = R.id.user_day_stat_abc;
        title = "每月统计 android";

        setupActionBar();

        View leftView = ((ActionBarEx) findViewById(R.id.user_day_stat_abc)).getView(R.id.btn_menu_more);
        // The more-menu button acts as the platform switch, handled by
        // MonthStatPlatformClickListener with this activity.
        leftView.setOnClickListener(new MonthStatPlatformClickListener(this));
        leftView.setVisibility(View.VISIBLE);

        UserMonthStatCallback cb = new UserMonthStatCallback(this);
        UserMonthStatTask thread = new UserMonthStatTask(cb);
        new Thread(thread).start();

    }

    /**
     * Rebuilds the four charts from jsonData. It touches views, so it must run on the main thread.
     * platform 2 picks "all_ios" and any other value picks "all_and". Unlike the day screen,
     * entries keep their JSON order.
     */
    public static void loadMonthStat(UserMonthStatActivity self, int platform)
    {
        try {
            ArrayList<Integer> uidWeekList = new ArrayList<>();
            ArrayList<String> uidLabelList = new ArrayList<>();
            ArrayList<String> uidMonthList = new ArrayList<>();
            int tmpCnt = 0;

            ArrayList<Integer> userWeekList = new ArrayList<>();
            ArrayList<String> userLabelList = new ArrayList<>();
            ArrayList<String> userMonthList = new ArrayList<>();
            int tmpUserCnt = 0;

            ArrayList<Integer> orderWeekList = new ArrayList<>();
            ArrayList<String> orderLabelList = new ArrayList<>();
            ArrayList<String> orderMonthList = new ArrayList<>();
            int tmpOrderCnt = 0;

            ArrayList<Integer> orderFeeWeekList = new ArrayList<>();
            ArrayList<String> orderFeeLabelList = new ArrayList<>();
            ArrayList<String> orderFeeMonthList = new ArrayList<>();
            int tmpOrderFeeCnt = 0;

            JSONObject jsonObject = new JSONObject(self.jsonData);

            String key = platform == 2 ? "all_ios" : "all_and";
            TextView titleTv = ((ActionBarEx) self.findViewById(R.id.user_day_stat_abc)).getView(R.id.abc_common_title);
            titleTv.setText("每月统计 " + key);

            // All four arrays are required. A missing one throws, and because the charts are
            // filled only at the end, none of them change.
            JSONObject dayNode = jsonObject.getJSONObject(key);

            JSONArray uidArr = dayNode.getJSONArray("uid");
            if (uidArr.length() > 0) {
                for (int i = 0; i < uidArr.length(); i ++) {
                    JSONObject subObj = uidArr.getJSONObject(i);
                    // A missing count counts as 0 and adds nothing to the total; a missing month
                    // leaves an empty label.
                    int count = 0;
                    if (subObj.has("count")) {
                        count = subObj.getInt("count");
                        tmpCnt += count;
                    }
                    String month = "";
                    if (subObj.has("month")) {
                        month = subObj.getString("month");
                    }
                    // Bars are scaled per series with integer division: uid by 100, user by 20,
                    // order count by 10, and fee by 100 and then 200.
                    uidWeekList.add(count/100);
                    uidLabelList.add(String.format("%d", count));
                    uidMonthList.add(month);
                }
                // The total bar is the scaled total divided by 8, capped at 50. A total of 50000
                // gives 500/8 = 62, so the bar is 50; a total of 30000 gives 300/8 = 37 and stays.
                if(tmpCnt/100/8 > 50)
                    uidWeekList.add(50);
                else
                    uidWeekList.add((tmpCnt/100)/8);

                uidLabelList.add(String.format("%d", tmpCnt));
                uidMonthList.add("total");
            }

            JSONArray userArray = dayNode.getJSONArray("user");
            if (userArray.length() > 0) {
                for (int i = 0; i < userArray.length(); i ++) {
                    JSONObject subObj = userArray.getJSONObject(i);
                    int count = 0;
                    if (subObj.has("count")) {
                        count = subObj.getInt("count");
                        tmpUserCnt += count;
                    }
                    String month = "";
                    if (subObj.has("month")) {
                        month = subObj.getString("month");
                    }
                    userWeekList.add(count/20);
                    userLabelList.add(String.format("%d", count));
                    userMonthList.add(month);
                }

                // Same rule with a cap of 32: a total of 6000 users gives 300/8 = 37, which is cut
                // to 32.
                if(tmpUserCnt/20/8 > 32)
                    userWeekList.add(32);
                else
                    userWeekList.add((tmpUserCnt/20)/8);
                userLabelList.add(String.format("%d", tmpUserCnt));
                userMonthList.add("total");
            }

            JSONArray orderCntArray = dayNode.getJSONArray("order_cnt");
            if (orderCntArray.length() > 0) {
                for (int i = 0; i < orderCntArray.length(); i ++) {
                    JSONObject subObj = orderCntArray.getJSONObject(i);
                    int count = 0;
                    if (subObj.has("count")) {
                        count = subObj.getInt("count");
                        tmpOrderCnt += count;
                    }
                    String month = "";
                    if (subObj.has("month")) {
                        month = subObj.getString("month");
                    }
                    orderWeekList.add(count/10);
                    orderLabelList.add(String.format("%d", count));
                    orderMonthList.add(month);
                }

                // Same rule with a cap of 45: 2000 orders give 200/8 = 25.
                if(tmpOrderCnt/10/8 > 45)
                    orderWeekList.add(45);
                else
                    orderWeekList.add((tmpOrderCnt/10)/8);
                orderLabelList.add(String.format("%d", tmpOrderCnt));
                orderMonthList.add("total");
            }

            JSONArray orderFeeArray = dayNode.getJSONArray("order_fee");
            if (orderFeeArray.length() > 0) {
                for (int i = 0; i < orderFeeArray.length(); i ++) {
                    JSONObject subObj = orderFeeArray.getJSONObject(i);
                    int count = 0;
                    if (subObj.has("count")) {
                        count = subObj.getInt("count");
                        tmpOrderFeeCnt += count;
                    }

                    String month = "";
                    if (subObj.has("month")) {
                        month = subObj.getString("month");
                    }
                    // The fee text is the count divided by 100, and the bar divides that by a
                    // further 200. A count of 1000000 shows 10000 with a bar of 50.
                    orderFeeWeekList.add(count/100/200);
                    orderFeeLabelList.add(String.format("%d", count/100));
                    orderFeeMonthList.add(month);
                }

                // The fee total bar is capped at 70: a total of 20000000 gives 1000/8 = 125, so
                // the bar is 70. The total text is the total divided by 100.
                if((tmpOrderFeeCnt/100/200)/8 > 70)
                    orderFeeWeekList.add(70);
                else
                    orderFeeWeekList.add((tmpOrderFeeCnt/100/200)/8);

                orderFeeLabelList.add(String.format("%d", tmpOrderFeeCnt/100));
                orderFeeMonthList.add("total");
            }

            SingleChatView chatView1 = self.findViewById(R.id.uid_cnt_chart_view);
            chatView1.setData(uidWeekList, uidLabelList, uidMonthList);
            // The start index is the list size minus 12. Twelve months plus the total column make
            // 13 entries and a start index of 1.
            chatView1.setStartIndex(uidWeekList.size() - 12);

            SingleChatView chatView2 = self.findViewById(R.id.user_cnt_chart_view);
            chatView2.setData(userWeekList, userLabelList, userMonthList);
            chatView2.setStartIndex(userWeekList.size() - 12);

            SingleChatView chatView4 = self.findViewById(R.id.order_cnt_chart_view);
            chatView4.setData(orderWeekList, orderLabelList, orderMonthList);
            chatView4.setStartIndex(orderWeekList.size() - 12);

            SingleChatView chatView5 = self.findViewById(R.id.order_fee_chart_view);
            chatView5.setData(orderFeeWeekList, orderFeeLabelList, orderFeeMonthList);
            chatView5.setStartIndex(orderFeeWeekList.size() - 12);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
