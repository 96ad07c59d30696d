/*
 * Builds and shows a drop-down menu of file actions for the home fragment's current file and
 * dispatches the chosen entry by its key. Branches read fragment.currentPath, and all but "open"
 * first require fragment.isReady(). The actions are opening the parent folder in
 * DetailFileActivity, stepping to the previous or next media file in that folder, adding the file
 * to an album picked from a dialog, and starting a storage permission check to open a file. Paths
 * that return early dismiss the menu themselves; the others reach the shared dismiss at the end.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Objects;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;
import app.listeners.StoragePermissionCallback;
import app.dialog.ConfirmDialog;
import popup.PopupMenu;
import app.player.MenuAdapter;

public final class FileMenuListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public FileMenuListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final PopupMenu menu = new PopupMenu(fragment.getActivity(), null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("打开文件", "open", R.mipmap.icon_open));
        // Entries with an empty key and icon 0 match no branch below, so clicking one only
        // dismisses the menu.
        items.add(new MenuAdapter.MenuItem("", "", 0));
        items.add(new MenuAdapter.MenuItem("打开当前文件夹", "detail", R.mipmap.folder));
        items.add(new MenuAdapter.MenuItem("将当前播放文件加入合集", "join", R.mipmap.album));
        items.add(new MenuAdapter.MenuItem("", "", 0));
        items.add(new MenuAdapter.MenuItem("上一首 [当前文件夹]", "prev", R.mipmap.ab_left));
        items.add(new MenuAdapter.MenuItem("下一首 [当前文件夹]", "next", R.mipmap.ab_right));
        menu.listener = new PopupMenu.PopupMenuListener() {
            @Override
            public final void onItemClick(int index) {
                // A null item leaves itemTag empty, which likewise falls through to the final
                // dismiss.
                MenuAdapter.MenuItem item = menu.getItem(index);
                String itemTag = "";
                if (item != null) {
                    itemTag = item.key;
                }
                if (Objects.equals(itemTag, "detail")) {
                    if (fragment.isReady()) {
                        Intent intent = new Intent();
                        intent.putExtra("DetailType", 2);
                        // File.getParent returns null for a path with no parent component, in
                        // which case DetailTitle is sent as null.
                        String title = new File(fragment.currentPath).getParent();
                        intent.putExtra("DetailTitle", title);
                        intent.setClass(fragment.getContext(), DetailFileActivity.class);
                        fragment.startActivity(intent);
                    }

                } else if (Objects.equals(itemTag, "prev") || Objects.equals(itemTag, "next")) {
                    // Any exception, for instance from new File on a null currentPath, is caught
                    // and printed, and control still reaches menu.dismiss() below.
                    try {
                        File file = new File(fragment.currentPath);
                        if (fragment.isReady()) {
                            ArrayList<MediaLibrary.MediaItem> fileList = 
                                MediaLibrary.queryByCategory(file.getParent(), 
                                                             2, 0);
                            // Fewer than two files leaves nothing to step to; this path dismisses
                            // the menu itself because it returns before the shared dismiss.
                            if (fileList == null || fileList.size() <= 1) {
                                Toast.makeText(fragment.getContext(), "没有多的文件了", Toast.LENGTH_SHORT).show();
                                menu.dismiss();
                                return;
                            }
                            // After the loop fileIndex is the position of currentPath in the list,
                            // or fileList.size() when the path is not listed.
                            int fileIndex = 0;
                            for (MediaLibrary.MediaItem media: fileList) {
                                if (media.path.equals(fragment.currentPath)) {
                                    break;
                                }
                                fileIndex ++;
                            }
                            if (Objects.equals(itemTag, "prev")) {
                                fileIndex --;
                            } else {
                                fileIndex ++;
                            }
                            // Stepping wraps at both ends. With three files, current at 0 and prev
                            // gives -1, wrapped to 2; current at 2 and next gives 3, wrapped to 0.
                            // If currentPath was not found (index 3), next gives 4 and wraps to 0,
                            // while prev gives 2.
                            if (fileIndex < 0) {
                                fileIndex = fileList.size() - 1;
                            } else if (fileIndex >= fileList.size()) {
                                fileIndex = 0;
                            }
                            String nextFile = fileList.get(fileIndex).path;
                            // The toast and the logged event record the direction and the target
                            // path before the file is handed to playFile.
                            if (Objects.equals(itemTag, "prev")) {
                                Toast.makeText(fragment.getContext(), "播放上一首", Toast.LENGTH_SHORT).show();
                                ApiClient.logEvent("open_file_cmd", "prev : " + nextFile);
                            } else {
                                Toast.makeText(fragment.getContext(), "播放下一首", Toast.LENGTH_SHORT).show();
                                ApiClient.logEvent("open_file_cmd", "next : " + nextFile);
                            }
                            fragment.playFile(nextFile, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Objects.equals(itemTag, "join")) {
                    // Returning here skips the shared menu.dismiss() at the end of onItemClick.
                    if (!fragment.isReady()) {
                        return;
                    }
                    AbstractMap map = AppSettings.getInstance().getAlbums();
                    // With no albums yet, a "default" album is created first so the picker has an
                    // entry; a failed creation is reported but the dialog still opens.
                    if (map == null || map.size() == 0) {
                        Toast.makeText(fragment.getContext(), "没有合集列表,创建默认合集", 
                                Toast.LENGTH_SHORT).show();
                        if (!AppSettings.getInstance().createAlbum("default")) {
                            Toast.makeText(fragment.getContext(), "创建默认合集失败", 
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    final ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), 
                            R.layout.album_list_dlg, 320, 360, false);
                    final RecyclerView rv = dialog.findViewById(R.id.rv_part_list);
                    fragment.getContext();
                    final AlbumListAdapter adapter = new AlbumListAdapter();
                    fragment.getContext();
                    rv.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.VERTICAL, false));
                    rv.setAdapter(adapter);
                    adapter.listener = new AlbumListAdapter.AlbumItemListener() {
                        @Override
                        public final void onItemClick(View view, int position) {
                            // Tapping an album adds currentPath to it, and a return value above 0
                            // from addToAlbum is treated as success.
                            String albumName = adapter.getItem(position).name;
                            int ret = AppSettings.getInstance().addToAlbum(albumName, fragment.currentPath);
                            Toast.makeText(fragment.getContext(), 
                                    ret > 0 ? "添加成功" : "添加失败", 
                                    Toast.LENGTH_SHORT).show();
                            if (ret > 0) {
                                Intent intent = new Intent("ActionFileCountChange");
                                fragment.getContext().sendBroadcast(intent);
                                Intent listIntent = new Intent("FileListAction");
                                listIntent.putExtra("play_album", albumName);
                                // The index sent is ret - 1, so a return value of 3 is broadcast
                                // as index 2.
                                listIntent.putExtra("play_album_index", ret - 1);
                                if (fragment.lyricEnabled) {
                                    listIntent.putExtra("file_path", fragment.currentPath);
                                    // refreshLyric runs before lyricExist and lyricLineState are
                                    // read, so the broadcast carries whatever values it leaves in
                                    // them.
                                    fragment.refreshLyric(fragment.currentPath);
                                    listIntent.putExtra("LyricExist", fragment.lyricExist);
                                    listIntent.putExtra("lyric_line_state", fragment.lyricLineState);
                                }
                                fragment.getContext().sendBroadcast(listIntent);
                                // The dialog is dismissed and the event logged only on success;
                                // after a failure it is not dismissed here.
                                dialog.dismiss();
                                ApiClient.logEvent("create_album", 
                                                    "add from main page: " + albumName);
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }

                        @Override
                        public void onMoreClick(View view, int position) {
                        }
                    };
                    // The adapter and its click listener are set up before fillAlbumList and
                    // bindNewAlbumDialog run, and the dialog is shown last.
                    ThemeUtil.fillAlbumList(adapter, 0);
                    ThemeUtil.bindNewAlbumDialog(dialog,
                                new NewAlbumListener(adapter));
                    dialog.show();
                } else if (Objects.equals(itemTag, "open")) {
                    try {
                        // Opening a file goes through the storage permission check, with the
                        // outcome routed to a StoragePermissionCallback for this fragment;
                        // exceptions are printed.
                        AppHelper.checkStoragePermission(fragment.getActivity(),
                                        new StoragePermissionCallback(fragment));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                menu.dismiss();
            }

            // A long press performs no action beyond closing the menu.
            @Override
            public final void onItemLongClick(int index) {
                menu.dismiss();
            }
        };
        menu.setItems(items);
        // Height is 40 per entry, counting the empty-key ones: seven entries give a 180 by 280
        // menu.
        menu.setSize(180.0F, items.size()*40.0F);
        menu.showAsDropDown(v);
    }
}
