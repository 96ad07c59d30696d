/*
 * Reports the online user count on the user list screen. It shows a long toast with the count,
 * turns the loading state off and writes the count into the action bar title. It reaches the
 * activity through the load callback and touches views, so it has to run on the UI thread.
 */
package app.listeners;

import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;

import per.goweii.actionbarex.ActionBarEx;

public final class OnlineCountRunnable implements Runnable {

    public final UserListLoadCallback host;
    public final int count;

    @Override
    public final void run() {
        Toast.makeText(this.host.activity.self, "1天内在线共有: " + this.count, Toast.LENGTH_LONG).show();
        UserListActivity.setLoading(this.host.activity, false);
        ActionBarEx abcTitle = this.host.activity.findViewById(R.id.user_list_abc);
        TextView titleTv = (TextView) abcTitle.getView(R.id.abc_common_title);
        titleTv.setText("用户列表: " + this.count);
    }

    public OnlineCountRunnable(UserListLoadCallback host, int count) {
        this.host = host;
        this.count = count;
    }
}
