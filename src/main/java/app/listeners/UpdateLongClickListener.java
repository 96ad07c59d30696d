/*
 * Long-click listener that compares the saved remote version with the local one; if the remote is
 * ahead it reveals the download views and starts the fragment's DownloadThread, otherwise it
 * toasts that no new version exists.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppSettings;

/**
 * Long press on the update tip: when the last version the server named is newer than this one,
 * shows the download progress bar and downloads and installs it (AboutMeFragment.DownloadThread).
 */
public final class UpdateLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment fragment;
    public final String localVersion;

    public UpdateLongClickListener(AboutMeFragment fragment, String localVersion) {
        this.fragment = fragment;
        this.localVersion = localVersion;
    }

    @Override
    public boolean onLongClick(View v) {
        String remoteVersion = AppSettings.getInstance().getString("last_remote_version");
        boolean newer;
        try {
            // Versions are compared as floats with a 0.005 margin: remote "1.25" against local
            // "1.2" differs by 0.05 and counts as newer, while equal versions give 0 and do not.
            newer = Float.parseFloat(remoteVersion) - Float.parseFloat(localVersion) >= 0.005;
        } catch (Exception e) {
            newer = false;
        }
        if (!newer) {
            Toast.makeText(fragment.context, "未发现新版本", Toast.LENGTH_SHORT).show();
            return true;
        }
        fragment.rootLayout.findViewById(R.id.download_update_process).setVisibility(View.VISIBLE);
        fragment.rootLayout.findViewById(R.id.download_update_tip).setVisibility(View.VISIBLE);
        fragment.new DownloadThread().start();
        // Both branches consume the press.
        return true;
    }
}
