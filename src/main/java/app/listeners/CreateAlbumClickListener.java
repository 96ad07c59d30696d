/*
 * Validates the album name typed into the new-album panel and asks the activity's album store to
 * create it. Users whose stored expire_state is 1 are stopped first when the store already holds
 * more than one album. On success the panel is hidden, the adapter is cleared and the list
 * refreshed, and an ActionFileCountChange broadcast is sent.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.AlbumListActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;

import java.util.AbstractMap;

public final class CreateAlbumClickListener implements View.OnClickListener {
    public final AlbumListActivity activity;
    public final EditText editText;

    public CreateAlbumClickListener(AlbumListActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.getInstance().getInt("expire_state", 0) == 1) {
            AbstractMap map = activity.albumStore.getAlbums();
            // The test is size greater than 1, so with expire_state 1 a store of 0 or 1 albums
            // still allows creation; a null map never blocks.
            if (map != null && map.size() > 1) {
                AppHelper.showTip(activity.self, "非vip用户只能创建一个合集 请升级为Pro版");
                return;
            }
        }
        String name = editText.getText().toString();
        if (name.length() == 0) {
            Toast.makeText(activity.self, "请输入名字", Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit counts chars from String.length: a 30-character Chinese name passes, a
        // 31-character one is rejected.
        if (name.length() > 30) {
            Toast.makeText(activity.self, "字符不能超过30个", Toast.LENGTH_SHORT).show();
            return;
        }
        // A false result from createAlbum is reported as a name clash.
        if (activity.albumStore.createAlbum(name)) {
            Toast.makeText(activity.self, "创建成功 " + name, Toast.LENGTH_SHORT).show();
            editText.setText("");
            activity.findViewById(R.id.panel_new_album).setVisibility(View.GONE);
            activity.adapter.clear();
            activity.refresh();
            Intent intent = new Intent("ActionFileCountChange");
            activity.sendBroadcast(intent);
        } else {
            Toast.makeText(activity.self, "创建失败，该专辑名已存在 " + name, Toast.LENGTH_SHORT).show();
        }
        // Logged for both success and failure, but not for the early returns above.
        ApiClient.logEvent("create_album", name);
    }
}
