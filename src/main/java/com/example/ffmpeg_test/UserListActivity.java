/*
 * Lists users in a RecyclerView and builds each row's text from JSON. onCreate wires up the list,
 * the action bar buttons and the uid search. It then starts FetchUserListRunnable on a new thread
 * with a UserListLoadCallback built with this activity. parseUsers appends parsed items to
 * userList, refreshList copies userList into the adapter (optionally sorting it first), and
 * setLoading toggles the progress bar. userList is the state these static helpers share, and each
 * takes the activity as its first argument.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.ThemeUtil;

import base.BaseActivity;
import app.listeners.UidSearchClickListener;
import app.listeners.UserListLoadCallback;
import app.listeners.FetchUserListRunnable;
import listeners.UserListQuitListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.ActionBarEx;

public class UserListActivity extends BaseActivity implements UserListAdapter.ListActionCallback
{
    /**
     * Holds every parsed user. parseUsers only appends to it and refreshList only reads it, so
     * entries from earlier parses remain until something clears it.
     */
    public ArrayList<UserListAdapter.UserItem> userList = new ArrayList<>();
    public UserListAdapter adapter;
    /**
     * Set to this in onCreate. refreshList uses it as the Toast context.
     */
    public UserListActivity self;
    public boolean iosMode = false;
    public static final int defaultSort = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_user_list);
        ThemeUtil.applyLightStatusBar(this);
        self = this;

        RecyclerView rv = findViewById(R.id.rv_user_list);
        adapter = new UserListAdapter();
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layout);
        rv.setAdapter(adapter);
        // Lets the adapter report list actions back to this activity through ListActionCallback.
        adapter.actionCallback = this;

        ActionBarEx abc = findViewById(R.id.user_list_abc);
        TextView titleTv = abc.getView(R.id.abc_common_title);
        titleTv.setText("用户列表");


        View btnView = abc.getView(R.id.btn_menu_quit);
        btnView.setOnClickListener(new UserListQuitListener(this));

        View leftView = abc.getView(R.id.btn_menu_more);
        leftView.setOnClickListener(new UserListMenuListener(this));

        View searchViewTv = this.findViewById(R.id.btn_search);
        EditText edit = this.findViewById(R.id.edit_uid);
        // The search listener gets both the activity and the uid EditText, and is attached to the
        // search button.
        View.OnClickListener uidSearchCb = new UidSearchClickListener(this, edit);
        searchViewTv.setOnClickListener(uidSearchCb);


        // The fetch runs off the UI thread with an empty platform argument (all users) for the
        // task.
        UserListLoadCallback cb = new UserListLoadCallback(this);
        FetchUserListRunnable task = new FetchUserListRunnable("", cb);
        new Thread(task).start();
    }


    /**
     * Clears the adapter, then re-adds every entry of userList in its current order and notifies
     * the adapter once. With an empty userList it only shows a short Toast. It uses views and the
     * adapter, so it must be called on the main thread.
     */
    public static void refreshList(UserListActivity self, boolean sort) {
        self.adapter.clearItems();
        if (self.userList.size() > 0) {
            // 对列表进行排序
            if (sort) {
                // Sorts userList in place, so later calls see the sorted order even when sort
                // is false.
                self.userList.sort(new AccTimeAscendingComparator());
            }
            for (int i = 0; i < self.userList.size(); i++) {
                self.adapter.addItem(self.userList.get(i));
            }
            self.adapter.notifyDataSetChanged();
        }
        else {
            Toast.makeText(self.self, "没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses a JSON array of user objects, appends one UserItem per element to userList, and
     * returns the array length. Each field that is present adds a "name: value" line to info;
     * absent fields are skipped. On a JSONException it returns 0, but items added before the
     * failing element stay in userList.
     */
    public static int parseUsers(UserListActivity self, String jsonStr) {
        try {
            JSONArray arr = new JSONArray(jsonStr);
            JSONObject item;
            for(int i = 0; i < arr.length(); i ++) {
                UserListAdapter.UserItem userItem = new UserListAdapter.UserItem();
                item = arr.getJSONObject(i);
                String uid = null;
                String name = null;
                String info = "";
                if (item.has("uid")) {
                    uid = item.getString("uid");
                    info += "uid: " + uid + '\n';
                }
                if (item.has("mark")) {
                    info += "mark: " + item.getString("mark") + '\n';
                }
                if (item.has("userName")) {
                    name = item.getString("userName");
                    info += "userName: " + name + '\n';
                }
                if (item.has("lastTickTime")) {
                    // lastTickTime arrives as a string of seconds. It is multiplied by 1000 to get
                    // milliseconds and formatted in the default time zone.
                    String time = item.getString("lastTickTime");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    time = "" + Long.parseLong(time) * 1000;
                    Date date = new Date(Long.parseLong(time));
                    info += "lastTickTime: " + format.format(date) + '\n';
                }
                long remaining_days = 0;
                if (item.has("expireTime")) {
                    long expireTime = item.getLong("expireTime");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String tm = "" + expireTime * 1000;
                    Date date = new Date(Long.parseLong(tm));
                    info += "expireTime: " + format.format(date) + '\n';
                    // Computes the seconds left until expiry. A negative value gives -1, and more
                    // than one full day gives whole days rounded down. Anything from 0 up to
                    // exactly one day leaves 0. For example, 200000 seconds left gives 200000 /
                    // 86400 = 2.
                    long timeDiff = expireTime - System.currentTimeMillis()/1000;
                    if (timeDiff < 0){
                        remaining_days = -1;
                    }
                    else if (timeDiff > 24 * 60 * 60) {
                        remaining_days = timeDiff / (24 * 60 * 60);
                    }
                    userItem.expireTime = expireTime;
                }

                if (item.has("lastLoginTime")) {
                    int lastLoginTime = item.getInt("lastLoginTime");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The long cast makes the multiplication 64-bit, so an int seconds value
                    // doesn't overflow when converted to milliseconds.
                    String tm = "" + lastLoginTime * (long)1000;
                    Date date = new Date(Long.parseLong(tm));
                    info += "lastLoginTime: " + format.format(date) + '\n';
                }
                if (item.has("lastOffTime")) {
                    int lastOffTime = item.getInt("lastOffTime");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String tm = "" + lastOffTime * (long)1000;
                    Date date = new Date(Long.parseLong(tm));
                    info += "lastOffTime: " + format.format(date) + '\n';
                }
                if (item.has("accTime")) {
                    long timeSec = item.getLong("accTime");
                    // formatTime receives milliseconds. The stored accTime keeps seconds,
                    // narrowed to int.
                    info += "accTime: " + AppHelper.formatTime(timeSec * 1000, 0) + '\n';
                    userItem.accTime = (int)timeSec;
                }

                if (item.has("firstTime")) {
                    String firstTime = item.getString("firstTime");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long time = Long.parseLong(firstTime) * 1000;
                    Date date = new Date(time);
                    info += "firstTime: " + format.format(date) + '\n';
                    // The item keeps firstTime in seconds; only the displayed date uses
                    // milliseconds.
                    userItem.firstTime = Long.parseLong(firstTime);
                }
                if (item.has("frontState")) {
                    info += "frontState: " + item.getInt("frontState") + '\n';
                }

                if (item.has("versionName")) {
                    // versionName and resumeDayCnt end with four spaces instead of a newline, so
                    // the next field shares their line in info.
                    info += "versionName: " + item.getString("versionName") + "    ";
                }
                if (item.has("BRAND")) {
                    info += "BRAND: " + item.getString("BRAND") + '\n';
                }
                if (item.has("apiVersion")) {
                    info += "apiVersion: " + item.getString("apiVersion") + '\n';
                }
                if (item.has("resumeDayCnt")) {
                    info += "resumeDayCnt: " + item.getString("resumeDayCnt") + "    ";
                }
                if (item.has("resumeTotalCnt")) {
                    info += "resumeTotalCnt: " + item.getString("resumeTotalCnt") + '\n';
                }
                if (item.has("vip")) {
                    String vip = item.getString("vip");
                    info += "vip: " + vip + '\n';
                    // vip arrives as a string and is stored on the item as an int.
                    userItem.vip = Integer.parseInt(vip);
                }

                userItem.info = info;
                // uid and userName are copied only when present and non-empty; otherwise the item
                // keeps its own defaults.
                if (uid != null && uid.length() > 0) {
                    userItem.uid = uid;
                }
                if (name != null && name.length() > 0) {
                    userItem.userName = name;
                }
                // The value here can only be -1, 0 or a whole-day count.
                userItem.remainingDays = (int)remaining_days;

                self.userList.add(userItem);
            }
            return arr.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /** Shows or hides the loading indicator over the list (shown while the first load runs). */
    public static void setLoading(UserListActivity self, boolean loading) {
        self.findViewById(R.id.pb_user_list_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
