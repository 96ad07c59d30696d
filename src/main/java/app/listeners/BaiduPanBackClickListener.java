/*
 * Handles the back button in the cloud file browser: it pops one folder off the activity's path
 * stack and requests the file list again for the folder now on top.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.BaiduPanActivity;

public final class BaiduPanBackClickListener implements View.OnClickListener {

    public final BaiduPanActivity activity;

    @Override
    public final void onClick(View view) {
        // When only one path is left nothing happens, so the stack never becomes empty.
        if (this.activity.pathStack.size() != 1) {
            this.activity.pathStack.pop();
            BaiduPanActivity.requestFileList(this.activity, 2, this.activity.accessToken);
        }
    }

    public BaiduPanBackClickListener(BaiduPanActivity activity) {
        this.activity = activity;
    }
}
