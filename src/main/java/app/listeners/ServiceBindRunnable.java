/*
 * After an optional delay, resumes playback in a live MainActivity, binds the player and repeat
 * services for the current file and uploads a play-time record. The activity's filePath is passed
 * to both services and used in the record. The service connections store their binders back on the
 * activity, and the repeat connection also starts the repeat thread. Each run creates new
 * connection objects and overwrites the activity's previous ones.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import app.player.NotificationController;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceBindRunnable implements Runnable{

    /**
     * mSecond is the delay in milliseconds before run does its work; 0 or less means no wait.
     */
    public ServiceBindRunnable(MainActivity activity, int mSecond) {
        this.activity = activity;
        this.delayMillis = mSecond;
    }

    private final MainActivity activity;

    private final int delayMillis;

    @Override
    public final void run() {
        // Thread.sleep blocks whichever thread runs this. An interrupt is only logged, and the
        // work goes on at once.
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If the activity is no longer alive, nothing is resumed, bound or uploaded.
        if (MainActivity.isAlive(activity)){
            // Playback resumes only when paused. The pause button then replaces play, every
            // pending callback and message on the activity's handler is dropped, and the
            // notification is marked as playing.
            if (!activity.player.isPlaying()){
                activity.player.resume();
                activity.binding.btnPlay.setVisibility(View.INVISIBLE);
                activity.binding.btnPause.setVisibility(View.VISIBLE);
                activity.handler.removeCallbacksAndMessages(null);
                NotificationController.getInstance(activity.getApplicationContext()).updatePlayback(true,activity.filePath);
            }
            // BIND_AUTO_CREATE below creates the service if needed. Once connected, the binder is
            // kept on the activity and given the file path. A disconnect leaves the stored binder
            // as it was.
            activity.playerConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    activity.playerBinder = (PlayerService.PlayerBinder) service;
                    activity.playerBinder.setFilePath(activity.filePath);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent intent = new Intent(activity, PlayerService.class);
            intent.putExtra("file_path",activity.filePath);
            activity.bindService(intent,activity.playerConnection,Context.BIND_AUTO_CREATE);
            activity.repeatConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    activity.repeatBinder = (RepeatService.RepeatBinder) service;
                    RepeatService.RepeatBinder repeatServiceBinder = activity.repeatBinder;
                    // Each connect starts a new thread running RepeatTask on this binder and
                    // stores that thread in the binder's thread field.
                    RepeatTask repeatRunnable = new RepeatTask(repeatServiceBinder);
                    repeatServiceBinder.thread = new Thread(repeatRunnable);
                    repeatServiceBinder.thread.start();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent repeatIntent = new Intent(activity, RepeatService.class);
            repeatIntent.putExtra("file_path",activity.filePath);
            activity.bindService(repeatIntent,activity.repeatConnection,Context.BIND_AUTO_CREATE);

            HashMap<String,AppSettings.PlaybackRecord> uploadedFiles = activity.appSettings.getPlayRecords();
            // Without stored play records, only the current file's times are uploaded.
            if (uploadedFiles == null){
                int preTime = 0;
                int totalTime = 0;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", AppHelper.getUid());
                    jsonObject.put("playType", 1);
                    //记录当前的播放记录
                    AppSettings.PlaybackRecord playInfo = activity.appSettings.getPlaybackRecord(activity.filePath);
                    preTime += playInfo.preTime;
                    totalTime += playInfo.totalTime;
                    jsonObject.put("preTime", preTime);
                    jsonObject.put("totalTime", totalTime);
                    jsonObject.put("thisFile", activity.filePath);
                    ApiClient.uploadPlayRecord(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                int preTime = 0;
                int totalTime = 0;
                // With records, times are summed over every non-null key. For example, file a with
                // preTime 10 and totalTime 60 plus file b with 5 and 30 gives 15 and 90; thisFile
                // still names the current file.
                for (String f : uploadedFiles.keySet()) {
                    if (f == null){
                        continue;
                    }
                    AppSettings.PlaybackRecord playInfo = activity.appSettings.getPlaybackRecord(f);
                    preTime += playInfo.preTime;
                    totalTime += playInfo.totalTime;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", AppHelper.getUid());
                    jsonObject.put("playType", 1);
                    jsonObject.put("preTime", preTime);
                    jsonObject.put("totalTime", totalTime);
                    jsonObject.put("thisFile", activity.filePath);
                    ApiClient.uploadPlayRecord(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
