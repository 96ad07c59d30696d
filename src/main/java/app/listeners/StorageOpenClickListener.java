/*
 * Opens the full file browser with MainActivity's container mode and album name once storage
 * permission is granted. beforeOpenFiles always runs first, even when permission is missing.
 */
package app.listeners;

import android.content.pm.PackageManager;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.MainActivity;

public final class StorageOpenClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StorageOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.beforeOpenFiles(this.activity);
        // The flag stays false if the permission check throws, so a failed check opens nothing.
        boolean hasAllPermission = false;
        // Read and write are both requested together, though only write is checked.
        String[] permissions = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        try {
            // Only write permission is checked. When denied, read and write
            // are both requested with request code 1, and this click opens nothing.
            int permResult = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            hasAllPermission = permResult == PackageManager.PERMISSION_GRANTED;
            if (!hasAllPermission) {
                // Request code 1 identifies this request in the activity's permission result
                // callback.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasAllPermission) {
            Intent intent = new Intent();
            // AllFileActivity receives the container mode and album name through these extras.
            intent.putExtra("PlayFileContainerMode", this.activity.playFileContainerMode);
            intent.putExtra("AlbumName", this.activity.albumName);
            intent.setClass(this.activity, AllFileActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
