/*
 * Screen that shows one online album's tracks and downloads them one by one. onCreate posts the
 * album name to /getOnlineFileDetail; OnlineFileDetailCallback fills tracks and messages handler,
 * which builds the list or shows an error toast. A tap calls download, which goes ahead only while
 * state is 0, sets state 1 and runs the downloads on a new thread. That thread then posts a result
 * toast and OnlineFileDetailResetTask back to the UI thread.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.OnlineFileDetailResetTask;
import app.listeners.OnlineFileDetailCallback;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One online album's tracks (extra online_file_name), from /getOnlineFileDetail: tapping a track
 * downloads it, with its lyric when it has one, to download/&lt;album&gt;/, one at a time (state 1
 * while downloading, 0 when idle).
 */
public class OnlineFileDetailActivity extends ToolbarActivity {
    /** A track as the server lists it. */
    public static class TrackItem {
        public String name;
        public String url;
        public String lyricUrl;
        public int duration;
    }

    /** 1: tracks parsed into tracks; 2: error, obj the server's message (null for bad data). */
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    /**
     * Null until the detail answer is parsed; its order is the list's row order, so a row position
     * indexes it directly.
     */
    public ArrayList<TrackItem> tracks;
    private String albumName;
    /**
     * Set only through updateState, so the state line always matches it.
     */
    private int state;
    /**
     * The track name that the state line shows while state is 1.
     */
    private String downloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file_detail);
        albumName = getIntent().getStringExtra("online_file_name");
        title = albumName;
        actionBarId = R.id.online_detail_abc;
        setupActionBar();
        ((ListView) findViewById(R.id.lv_online_detail)).setOnItemClickListener((parent, view, i, id) -> download(tracks.get(i)));
        // The state line starts out idle before any track is known.
        updateState(this, 0);
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            body.put("name", albumName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getOnlineFileDetail", body.toString(), new OnlineFileDetailCallback(this));
    }

    /** 0: idle, a tap downloads; 1: a download is running. */
    public static void updateState(OnlineFileDetailActivity activity, int state) {
        activity.state = state;
        ((TextView) activity.findViewById(R.id.tv_online_detail_state))
                .setText(state == 0 ? "点击文件下载到本机" : "正在下载: " + activity.downloading);
    }

    private boolean handleMessage(Message message) {
        if (message.what == 1) {
            ArrayList<String> names = new ArrayList<>();
            // Case 1 relies on tracks having been filled before the message was sent.
            for (TrackItem track : tracks) {
                names.add(track.name);
            }
            ((ListView) findViewById(R.id.lv_online_detail))
                    .setAdapter(new ArrayAdapter<>(this, R.layout.online_track_item, R.id.online_track_name, names));
        } else {
            Toast.makeText(self, message.obj != null ? "获取文件列表失败: " + message.obj : "文件列表数据错误",
                    Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the message as handled, so the Handler does no further handling.
        return true;
    }

    private void download(TrackItem track) {
        // A tap during a running download is ignored, so two downloads never overlap.
        if (state != 0) {
            return;
        }
        // Set before updateState, which shows this name in the state line.
        downloading = track.name;
        updateState(this, 1);
        // Each album gets its own download subfolder, and each file is saved there under its track
        // name.
        String dir = AppHelper.getDirectory("download/" + albumName);
        // Nothing shows the bytes: the state line says a download is running.
        HttpClient.FileDownloadCallback quiet = new HttpClient.FileDownloadCallback() {
            @Override
            public void onTotal(int size) {
            }

            @Override
            public void onProgress(int bytes) {
            }

            @Override
            public void onComplete() {
            }
        };
        // The network and file work runs off the main thread; all UI changes inside are posted
        // back with runOnUiThread.
        new Thread(() -> {
            File file = AppHelper.downloadFile(track.url, dir + "/" + track.name, quiet);
            // The lyric is fetched only after the track downloaded and only when the server gave a
            // lyric URL, and is saved next to the track with an .lrc name.
            if (file != null && track.lyricUrl.length() > 0) {
                AppHelper.downloadFile(track.lyricUrl, dir + "/" + AppHelper.stripExtension(track.name) + ".lrc", quiet);
            }
            // file is effectively final, so the posted toast reports this download's result.
            runOnUiThread(() -> Toast.makeText(self, (file != null ? "已下载: " : "下载失败: ") + track.name, Toast.LENGTH_SHORT).show());
            // Posted after the toast, on the UI thread, to bring the screen back to the idle state
            // so the next tap is accepted.
            runOnUiThread(new OnlineFileDetailResetTask(this));
        }).start();
    }
}
