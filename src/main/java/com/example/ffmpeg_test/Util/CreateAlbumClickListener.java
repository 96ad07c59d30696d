/*
 * Checks the album name typed in the new-album dialog, asks AppSettings to create the album, and
 * reports the outcome with toasts. On success it clears the input and collapses the panel. The
 * caller's ResultCallback and the create_album event fire after every attempt that reaches
 * createAlbum.
 */
package com.example.ffmpeg_test.Util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.R;

import java.util.AbstractMap;

public final class CreateAlbumClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final EditText albumNameInput;
    public final TextView tipView;
    public final ThemeUtil.ResultCallback callback;

    public CreateAlbumClickListener(Dialog dialog, EditText albumNameInput, TextView tipView, ThemeUtil.ResultCallback callback) {
        this.dialog = dialog;
        this.albumNameInput = albumNameInput;
        this.tipView = tipView;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.getInstance().getInt("expire_state", 0) == 1) {
            AbstractMap albums = AppSettings.getInstance().getAlbums();
            if (albums != null && albums.size() > 1) {
                AppHelper.showTip(dialog.getContext(), "非vip用户只能创建一个合集 请升级为Pro版");
                return;
            }
        }
        String name = albumNameInput.getText().toString();
        // The name is not trimmed, so a name made only of spaces passes this check. The 30 limit
        // counts Java chars, not visible characters.
        if (name.length() == 0) {
            Toast.makeText(dialog.getContext(),"请输入名字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.length() > 30) {
            Toast.makeText(dialog.getContext(),"字符不能超过30个", Toast.LENGTH_SHORT).show();
            return;
        }
        // A false result produces the toast saying the album name already exists.
        boolean ok = AppSettings.getInstance().createAlbum(name);
        if (ok) {
            Toast.makeText(dialog.getContext(),(new StringBuilder()).append("创建成功 ").append(name).toString(), Toast.LENGTH_SHORT).show();
            albumNameInput.setText("");
            // Collapsing the panel and resetting the tip matches the hide branch of
            // AlbumPanelToggleListener, so the panel and label stay in step.
            View newAlbumPanel = dialog.findViewById(R.id.panel_new_album);
            newAlbumPanel.setVisibility(View.GONE);
            tipView.setText("新建合集");
        } else {
            Toast.makeText(dialog.getContext(), (new StringBuilder()).append("创建失败，该专辑名已存在 ").append(name).toString(), Toast.LENGTH_SHORT).show();
        }
        // Runs on both success and failure, but not after the early returns above.
        callback.onResult(ok);
        ApiClient.logEvent("create_album", name);
    }
}
