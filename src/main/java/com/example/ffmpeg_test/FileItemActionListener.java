/*
 * Reacts to the rows of a MediaFileAdapter list and provides static helpers that the file screens
 * share. Play requests never start playback directly: playFile and playAlbum send a FileListAction
 * broadcast that the player page's receiver handles, so any screen with a Context can start one.
 * showAlbumDialog adds a list of paths to an album chosen in a dialog and announces the change
 * with ActionFileCountChange.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * What the rows of the media file lists do: a tap plays the row's file on the player page (or, in
 * multi-select, checks and unchecks it), "more" offers the file to an album. Also the pieces the
 * file screens share: the row of a library file, playing a file or an album track (the
 * FileListAction broadcast, which the player page plays and which closes the file screens), and
 * the add-to-album dialog.
 */
public class FileItemActionListener implements MediaFileAdapter.OnItemActionListener {
    public final Activity activity;
    public final MediaFileAdapter adapter;

    public FileItemActionListener(Activity activity, MediaFileAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // In multi-select a tap only flips the row's checked flag between 0 and 1 and redraws that
        // one row; nothing plays.
        if (adapter.selectionMode) {
            MediaFileAdapter.PlayItem item = (MediaFileAdapter.PlayItem) adapter.getItem(position);
            item.checked = item.checked == 1 ? 0 : 1;
            adapter.notifyItemChanged(position);
            return;
        }
        // onEntryPlay ignores the position here; only the path matters.
        onEntryPlay(position, adapter.getItem(position).path);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemMore(View anchor, int position) {
        // A single file goes into a new mutable list so it can use the same showAlbumDialog as
        // multi-file callers.
        showAlbumDialog(activity, new ArrayList<>(Collections.singletonList(adapter.getItem(position).path)));
    }

    /** The file screens keep no play queue of their own. */
    @Override
    public void onEntryQueue(int position, String path) {
    }

    @Override
    public void onEntryPlay(int position, String path) {
        playFile(activity, path);
    }

    /** The row of a library file: its title, its folder, and a video's own frame as picture. */
    public static MediaFileAdapter.PlayItem toPlayItem(MediaLibrary.MediaItem media) {
        boolean video = AppHelper.isVideoFile(media.path);
        // The video check uses the path alone, picking the movie or the mp3 icon before any
        // picture loads.
        MediaFileAdapter.PlayItem item = new MediaFileAdapter.PlayItem(media.path, video ? R.mipmap.movie : R.mipmap.mp3);
        item.title = media.title;
        // The subtitle is the file's parent folder path, for example /sdcard/Music for
        // /sdcard/Music/a.mp3.
        item.subtitle = new File(media.path).getParent();
        // MediaFileAdapter takes the picture's source from thumbnailPath; audio files keep the icon.
        item.thumbnailPath = video ? media.path : null;
        return item;
    }

    /** Plays a file on the player page (which notes it among the recent files). */
    public static void playFile(Context context, String path) {
        // The broadcast carries only the path; the receiver decides how to play it (as a file of
        // its folder).
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", path);
        context.sendBroadcast(intent);
    }

    /** Plays the album on the player page from its track at index (album order). */
    public static void playAlbum(Context context, String albumName, int index) {
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", albumName);
        intent.putExtra("play_album_index", index);
        context.sendBroadcast(intent);
    }

    /** The album dialog: a tap on an album adds the files to it; its panel makes a new album. */
    public static void showAlbumDialog(final Activity activity, final ArrayList<String> paths) {
        // An empty selection ends here with a toast, before any dialog is built.
        if (paths.isEmpty()) {
            Toast.makeText(activity, "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.album_list_dlg, 320, 360, false);
        RecyclerView list = dialog.findViewById(R.id.rv_part_list);
        final AlbumListAdapter albums = new AlbumListAdapter();
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        list.setAdapter(albums);
        albums.listener = new AlbumListAdapter.AlbumItemListener() {
            @Override
            public void onItemClick(View anchor, int position) {
                String name = albums.getItem(position).name;
                // added counts the paths for which addToAlbum returned more than 0; with three
                // paths of which addToAlbum refuses one, added is 2 and the toast reports success.
                int added = 0;
                for (String path : paths) {
                    if (AppSettings.getInstance().addToAlbum(name, path) > 0) added++;
                }
                Toast.makeText(activity, added > 0 ? "添加成功" : "添加失败", Toast.LENGTH_SHORT).show();
                // Only a real change is announced and closes the dialog; when nothing was added
                // the dialog stays open so another album can be chosen.
                if (added > 0) {
                    activity.sendBroadcast(new Intent("ActionFileCountChange"));
                    dialog.dismiss();
                }
            }

            @Override
            public void onItemLongClick(View anchor, int position) {
            }

            @Override
            public void onMoreClick(View anchor, int position) {
            }
        };
        // The list is filled after its listener is set, and NewAlbumListener is handed the same
        // adapter that the list shows.
        ThemeUtil.fillAlbumList(albums, 0);
        ThemeUtil.bindNewAlbumDialog(dialog, new NewAlbumListener(albums));
        dialog.show();
    }
}
