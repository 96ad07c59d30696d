/*
 * Orders media items by title through AppHelper.compareTitles, reading the activity's sortOrder at
 * each comparison, so a changed sortOrder applies to the next sort without a new comparator.
 */
package app.listeners;

import com.example.ffmpeg_test.AlbumDetailActivity;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.MediaLibrary;

import java.util.Comparator;

public final class AlbumItemComparator implements Comparator {
    public final AlbumDetailActivity activity;

    public AlbumItemComparator(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object first, Object second) {
        MediaLibrary.MediaItem item1 = (MediaLibrary.MediaItem) first;
        MediaLibrary.MediaItem item2 = (MediaLibrary.MediaItem) second;
        try {
            return AppHelper.compareTitles(item1.title, item2.title, activity.sortOrder);
        } catch (Exception e) {
            // An exception from the title comparison yields -1, placing first before second.
            return -1;
        }
    }
}
