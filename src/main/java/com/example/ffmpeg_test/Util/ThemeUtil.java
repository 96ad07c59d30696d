/*
 * Static helpers for the skin setting and the album-picker dialog. The skin helpers read
 * last_skin_item (default 3): 1 and 2 pick fixed themes and 3 follows the system night mode, and
 * applyTheme, applyLightStatusBar and getSkinMode all follow that rule. fillAlbumList fills an
 * album adapter with recently played albums first and the rest in reverse map order.
 * bindNewAlbumDialog attaches the two listeners of the new-album panel.
 */
package com.example.ffmpeg_test.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ffmpeg_test.AlbumListAdapter;
import com.example.ffmpeg_test.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ThemeUtil {

    /**
     * Shared by every resolveThemeColor call and overwritten by each one.
     */
    public static TypedValue typedValue = new TypedValue();

    /**
     * defaultColor is a color resource id. Its color is kept unless the resolved attribute carries
     * a positive resourceId.
     */
    public static int resolveThemeColor(Context context, int attr, int defaultColor) {
        int color = ContextCompat.getColor(context, defaultColor);

        try {
            context.getTheme().resolveAttribute(attr, ThemeUtil.typedValue, true);
            if (ThemeUtil.typedValue.resourceId > 0) {
                color = ContextCompat.getColor(context, ThemeUtil.typedValue.resourceId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return color;
    }

    public static void fillAlbumList(AlbumListAdapter adapter, int selected) {
        // Nothing is added when there are no albums. Items are appended to whatever the adapter
        // already holds, because this method never clears the list.
        LinkedHashMap<String, AppSettings.AlbumEntry> albums = AppSettings.getInstance().getAlbums();
        if (albums != null && albums.size() != 0) {
            String lastAlbum = AppSettings.getInstance().getString("last_album_name");
            int lastFileFrom = AppSettings.getInstance().getInt("last_play_file_from", 1);
            // 先按照最近播放添加
            ArrayList<AppSettings.TrackEntry> trackList = AppSettings.getInstance().getRecentTracks(5);
            LinkedHashMap<String, Integer> resultHash = new LinkedHashMap<>();

            for (AppSettings.TrackEntry item : trackList) {
                resultHash.put(item.albumName, 1);
            }

            Iterator<String> pinAlbumNames = resultHash.keySet().iterator();

            while (pinAlbumNames.hasNext()) {
                String pinAlbumName = pinAlbumNames.next();
                AppSettings.AlbumEntry album = albums.get(pinAlbumName);
                // A recent track whose album no longer exists is skipped.
                if (album == null) {
                    continue;
                }
                AlbumListAdapter.AlbumItem pinAlbum = new AlbumListAdapter.AlbumItem(album.name);
                pinAlbum.pinned = 1;
                album.loadTracks();
                // loadTracks runs first so that tracks is filled. The count is 0 for a null or
                // empty list and the list size otherwise.
                pinAlbum.count = album.tracks != null && album.tracks.size() != 0 ? album.tracks.size() : 0;
                pinAlbum.createTime = android.support.v4.media.AppHelpers.newBuilder("").append(album.createTime).toString();
                // Only the album named by last_album_name gets a status, taken from
                // last_play_file_from (default 1). Other items keep the AlbumItem default.
                if (album.name.equals(lastAlbum)) {
                    pinAlbum.status = lastFileFrom;
                }

                pinAlbum.info = album.getInfo();
                pinAlbum.selected = selected;
                adapter.items.add(pinAlbum);
            }

            // 其余合集按倒序添加
            int size = albums.size();
            // Names are copied into an array so the map can be walked backwards. Example: albums
            // A, B, C, D with recent tracks in B, B, D gives B and D pinned, then C and A.
            String[] names = new String[size];
            Iterator<String> nameIterator = albums.keySet().iterator();
            int index = 0;
            while (nameIterator.hasNext()) {
                names[index] = nameIterator.next();
                index++;
            }

            for (int i = size - 1; i >= 0; i--) {
                if (!resultHash.containsKey(names[i])) {
                    AppSettings.AlbumEntry album = albums.get(names[i]);
                    AlbumListAdapter.AlbumItem albumItem = new AlbumListAdapter.AlbumItem(album.name);
                    album.loadTracks();
                    albumItem.count = album.tracks != null && album.tracks.size() != 0 ? album.tracks.size() : 0;
                    albumItem.createTime = android.support.v4.media.AppHelpers.newBuilder("").append(album.createTime).toString();
                    if (album.name.equals(lastAlbum)) {
                        albumItem.status = lastFileFrom;
                    }

                    albumItem.info = album.getInfo();
                    albumItem.selected = selected;
                    adapter.items.add(albumItem);
                }
            }

        }
    }

    public static void applyLightStatusBar(Activity activity) {
        if (activity == null) return;
        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            int skinItem = AppSettings.getInstance().getInt("last_skin_item", 3);
            int uiMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // && binds tighter than ||, so this is skin 2, or skin 3 while the system is not in
            // night mode. That is the same case in which getSkinMode returns 2. Otherwise the flag
            // is never applied to the decor view.
            if (skinItem == 2 || skinItem == 3 && uiMode == Configuration.UI_MODE_NIGHT_NO) {
                window.getDecorView().setSystemUiVisibility(visibility);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getSkinMode(Context context) {
        // A null context gets 2, the same result as skin 2.
        if (context == null) return 2;
        int skinItem = AppSettings.getInstance().getInt("last_skin_item", 3);
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Example: skin 3 with night mode on gives 1, and skin 1 always gives 1.
        return skinItem != 2 && (skinItem != 3 || uiMode != Configuration.UI_MODE_NIGHT_NO) ? 1 : 2;
    }

    public static void bindNewAlbumDialog(final Dialog bottomDialog, final ResultCallback callback) {
        View btnNewAlbum = bottomDialog.findViewById(R.id.btn_new_album);
        final EditText albumNameInput = bottomDialog.findViewById(R.id.edit_album_name);
        final TextView tipView = bottomDialog.findViewById(R.id.btn_new_album_tip);
        // The tip view is shared: the create listener resets it after a success and the toggle
        // listener flips it, so both must use the same label texts.
        btnNewAlbum.setOnClickListener(new CreateAlbumClickListener(bottomDialog, albumNameInput, tipView, callback));
        // 控制新建合集面板显示 隐藏
        View newAlbumPanel = bottomDialog.findViewById(R.id.panel_new_album);
        tipView.setOnClickListener(new AlbumPanelToggleListener(bottomDialog, newAlbumPanel, tipView));
    }

    public static void applyTheme(Activity activity) {
        // Activity.setTheme affects only views inflated afterwards, so this call belongs before
        // the content view is set.
        if (activity == null) return;
        try {
            int skinItem = AppSettings.getInstance().getInt("last_skin_item", 3);
            // Skin 1 and any unknown value use Theme_Ffmpeg_test. Skin 3 uses Theme_Ffmpeg_test_2
            // only when night mode is explicitly off, and the base theme when night mode is on or
            // undefined.
            if (skinItem == 1) {
                activity.setTheme(R.style.Theme_Ffmpeg_test);
            } else if (skinItem == 2) {
                activity.setTheme(R.style.Theme_Ffmpeg_test_2);
            } else if (skinItem == 3) {
                int uiMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                    activity.setTheme(R.style.Theme_Ffmpeg_test);
                } else if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
                    activity.setTheme(R.style.Theme_Ffmpeg_test_2);
                } else {
                    activity.setTheme(R.style.Theme_Ffmpeg_test);
                }
            } else {
                activity.setTheme(R.style.Theme_Ffmpeg_test);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface ResultCallback {
        void onResult(boolean ok);
    }
}
