/*
 * Long-press handler for a HomeFragment. The fragment's isReady gates it, and it starts an
 * explicit Intent from the fragment's host activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.HomeFragment;

import java.io.File;

/**
 * OnLongClickListener for HomeFragment -> opens DetailFileActivity for the parent folder
 */
public final class FileNameLongClickListener implements View.OnLongClickListener {
    public final HomeFragment fragment;

    public FileNameLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (fragment.isReady()) {
            Intent intent = new Intent();
            // DetailType is a fixed 2 here; DetailTitle below is the only value taken from the
            // fragment.
            intent.putExtra("DetailType", 2);
            // DetailTitle is the parent of currentPath, e.g. /sdcard/Movies/a.mp4 gives
            // /sdcard/Movies. A path with no separator gives null.
            File file = new File(fragment.currentPath);
            intent.putExtra("DetailTitle", file.getParent());
            // This is an explicit component, so no intent filter is involved, and the fragment's
            // host activity is the source context.
            intent.setClass(fragment.getActivity(), DetailFileActivity.class);
            fragment.startActivity(intent);
        }
        // Returning true consumes the long press, even when canShowDetail refused it.
        return true;
    }
}
