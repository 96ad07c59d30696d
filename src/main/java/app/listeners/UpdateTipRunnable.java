/*
 * Compares the remote version string with the local version name as floats. When the remote
 * version is ahead by at least 0.005, or an update is forced, it writes an upgrade tip into the
 * fragment's tv_update view.
 */
package app.listeners;

import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppHelper;

public final class UpdateTipRunnable implements Runnable{
    public final UpdateCheck updateCheck;
    public final String remoteVersion;
    public UpdateTipRunnable(final UpdateCheck check, final String version){
        updateCheck = check;
        remoteVersion = version;
    }

    @Override
    public final void run() {
        try {
            float remote = Float.parseFloat(remoteVersion);
            String strVersionLocal = AppHelper.getVersionName();
            if (strVersionLocal == null) {
                return;
            }
            float localVersion = Float.parseFloat(strVersionLocal);
            // For example, remote 1.25 and local 1.24 differ by about 0.01, which shows the tip;
            // 1.243 against 1.24 does not, unless the update is forced.
            if ((remote - localVersion >= 0.005) || updateCheck.forceUpdate) {
                TextView textView = updateCheck.fragment.rootLayout.findViewById(R.id.tv_update);
                String t = "发现新版本:" + remoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试";
                textView.setText(t);
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
