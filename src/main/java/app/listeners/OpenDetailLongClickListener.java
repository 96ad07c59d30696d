/*
 * Long-click handler that, once the home fragment reports ready, opens DetailFileActivity with
 * detail type 2 and, as the title, the parent directory of the fragment's current path.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.HomeFragment;

import java.io.File;

public final class OpenDetailLongClickListener implements View.OnLongClickListener {
    public final HomeFragment fragment;

    @Override
    public final boolean onLongClick(View view) {
        if (fragment.isReady()) {
            Intent intent = new Intent();
            intent.putExtra("DetailType", 2);
            // File.getParent returns null for a path with no parent directory, and that null
            // becomes the title extra.
            intent.putExtra("DetailTitle", new File(fragment.currentPath).getParent());
            intent.setClass(fragment.getContext(), DetailFileActivity.class);
            fragment.startActivity(intent);
        }
        // The long press is consumed even when the fragment isn't ready, so no click follows it.
        return true;
    }

    public OpenDetailLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
