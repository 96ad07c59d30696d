/*
 * Runs the playback-side background work: a bound service that holds the path of the file being
 * played and keeps the media notification in step with PlayerController. One receiver, registered
 * in onCreate and removed in onDestroy, maps each broadcast action to a player call. Album skip
 * requests are turned into a FileListAction broadcast carrying the album name and the target
 * index. Speed and pitch changes go through PlayerController.setLevel, and the value it returns is
 * broadcast back. The seek step is loaded from settings once and then updated by broadcast.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.MediaLibrary;

import java.util.ArrayList;

import app.player.NotificationController;

/**
 * The playback service, bound with the file being played ("file_path"). It keeps the play-control
 * notification for that file and receives the play-control broadcasts (PlayCtrol*, PlayAlbum*)
 * and the speed, pitch and seek-step settings for the shared PlayerController, answering a speed
 * or pitch change with setting_data_has_changed_* and the new value in hundredths. It pauses
 * playback when the headset is disconnected (ACTION_AUDIO_BECOMING_NOISY) while
 * last_bluetooth_control is 1.
 */
public class PlayerService extends Service {

    /**
     * Set first from the bind intent and later through PlayerBinder; playAlbumNeighbour locates
     * the current track by this path.
     */
    public String filePath;

    /** How far PlayCtrolPrev / PlayCtrolNext seek, in ms. */
    public int seekStep;

    private final PlayerBinder binder = new PlayerBinder();

    private final PlayControlReceiver receiver = new PlayControlReceiver();

    public final class PlayerBinder extends Binder {
        /** The file now played; the notification shows it. */
        public void setFilePath(String path) {
            filePath = path;
            // Setting the path also refreshes the notification right away, so callers need no
            // separate update.
            showPlayback();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        seekStep = AppSettings.getInstance().getInt("last_seek_step", 5000);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlayCtrolPlay");
        filter.addAction("PlayCtrolPrev");
        filter.addAction("PlayCtrolNext");
        filter.addAction("PlayCtrolExpand");
        filter.addAction("PlayAlbumPrev");
        filter.addAction("PlayAlbumNext");
        filter.addAction("setting_data_change_speed");
        filter.addAction("setting_data_change_pitch");
        filter.addAction("setting_data_change_seek_step");
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // The receiver is registered as exported, so the control broadcasts from the notification
        // and other screens reach it.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the first bind delivers the path this way; after that it changes through
        // PlayerBinder.setFilePath.
        filePath = intent.getStringExtra("file_path");
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // The notification is cancelled together with the service, so no controls are left for a
        // service that is gone.
        NotificationController.getInstance(getApplicationContext()).cancelNotification();
        super.onDestroy();
    }

    /** Shows (once) and updates the notification with the file and the play state. */
    void showPlayback() {
        NotificationController notification = NotificationController.getInstance(getApplicationContext());
        // refresh comes before updatePlayback, so the notification exists before its play state
        // and file are set.
        notification.refresh();
        notification.updatePlayback(PlayerController.getInstance(this).isPlaying(), filePath);
    }

    /**
     * Has the player page (FileListAction) play the file step places away in the album being played (last_album_name), wrapping
     * around; nothing happens when the file is not in it or is its only file.
     */
    void playAlbumNeighbour(int step) {
        String albumName = AppSettings.getInstance().getString("last_album_name");
        AppSettings.AlbumEntry album = AppSettings.getInstance().getAlbums().get(albumName);
        if (album == null) {
            return;
        }
        // Tracks are loaded before they are read; the paths are copied out so indexOf can match
        // filePath exactly.
        album.loadTracks();
        ArrayList<String> paths = new ArrayList<>();
        for (MediaLibrary.MediaItem track : album.tracks) {
            paths.add(track.path);
        }
        int index = paths.indexOf(filePath);
        // Returns when the current file is not in the album, or when the album has fewer than two
        // tracks, since a neighbour would be the same file.
        if (index < 0 || paths.size() < 2) {
            return;
        }
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", albumName);
        // Adding the size before the modulo keeps the index non-negative. With 5 tracks, index 0
        // and step -1 give (0 - 1 + 5) % 5 = 4, the last track.
        intent.putExtra("play_album_index", (index + step + paths.size()) % paths.size());
        sendBroadcast(intent);
    }

    private void reply(String action, String key, int value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }

    /** The broadcasts of the notification buttons, the player screens and the settings screen. */
    public final class PlayControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerController player = PlayerController.getInstance(PlayerService.this);
            switch (intent.getAction()) {
                case "PlayCtrolPlay":
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.resume();
                    }
                    // After toggling, the notification is refreshed so its play or pause state
                    // matches the player.
                    showPlayback();
                    break;
                case "PlayCtrolPrev":
                    // seekBy takes a signed offset, so the same step seeks back here and forward
                    // on Next.
                    player.seekBy(-seekStep);
                    break;
                case "PlayCtrolNext":
                    player.seekBy(seekStep);
                    break;
                case "PlayCtrolExpand":
                    Intent open = new Intent(PlayerService.this, HomeActivity.class);
                    // NEW_TASK is needed to start an activity from a service; REORDER_TO_FRONT
                    // brings an existing HomeActivity forward instead of stacking another.
                    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(open);
                    break;
                case "PlayAlbumPrev":
                    playAlbumNeighbour(-1);
                    break;
                case "PlayAlbumNext":
                    playAlbumNeighbour(1);
                    break;
                case "setting_data_change_speed":
                    // The reply carries the value setLevel returned, not the requested one. Only
                    // speed is stored in last_speed, as a string; pitch is not stored.
                    int speed = player.setLevel(intent.getIntExtra("setting_speed", 0), 1);
                    AppSettings.getInstance().putString("last_speed", "" + speed);
                    reply("setting_data_has_changed_speed", "setting_speed", speed);
                    break;
                case "setting_data_change_pitch":
                    reply("setting_data_has_changed_pitch", "setting_pitch",
                            player.setLevel(intent.getIntExtra("setting_pitch", 0), 3));
                    break;
                case "setting_data_change_seek_step":
                    // A broadcast without the extra leaves the step unchanged.
                    seekStep = intent.getIntExtra("setting_seek_step", seekStep);
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    // Pausing on headset disconnect is on by default: the setting counts as 1 when
                    // it is absent.
                    if (AppSettings.getInstance().getInt("last_bluetooth_control", 1) == 1) {
                        player.pause();
                        showPlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
