/*
 * Shows or hides a dialog's new-album input panel when its tip text is tapped, and swaps the tip
 * between the "new album" and "cancel new" labels.
 */
package com.example.ffmpeg_test.Util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.AbstractMap;

public final class AlbumPanelToggleListener implements View.OnClickListener {

    public final Dialog dialog;
    public final View newAlbumPanel;
    public final TextView tipView;

    public AlbumPanelToggleListener(Dialog dialog, View newAlbumPanel, TextView tipView) {
        this.dialog = dialog;
        this.newAlbumPanel = newAlbumPanel;
        this.tipView = tipView;
    }

    @Override
    public final void onClick(View v) {
        // When expire_state is 1 and more than one album already exists, an upgrade tip is shown
        // and the panel stays as it is. CreateAlbumClickListener makes the same check.
        if (AppSettings.getInstance().getInt("expire_state", 0) == 1) {
            AbstractMap albums = AppSettings.getInstance().getAlbums();
            if (albums != null && albums.size() > 1) {
                AppHelper.showTip(dialog.getContext(), "非vip用户只能创建一个合集 请升级为Pro版");
                return;
            }
        }

        if (newAlbumPanel.getVisibility() == View.VISIBLE) {
            newAlbumPanel.setVisibility(View.GONE);
            tipView.setText("新建合集");
        } else {
            newAlbumPanel.setVisibility(View.VISIBLE);
            tipView.setText("取消新建");
        }
    }
}
