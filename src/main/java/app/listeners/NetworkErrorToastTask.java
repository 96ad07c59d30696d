package app.listeners;

import android.widget.Toast;

public final class NetworkErrorToastTask implements Runnable {

    public final UserListCallback host;
    public final String message;

    @Override
    public final void run() {
        Toast.makeText(this.host.activity.self, "delUid 网络发生错误：" + this.message, Toast.LENGTH_SHORT).show();
    }

    public NetworkErrorToastTask(UserListCallback host, String message) {
        this.host = host;
        this.message = message;
    }
}
