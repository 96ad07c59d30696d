/*
 * Wraps one playback engine behind a shared singleton and forwards transport calls such as start,
 * pause, stop and seek to it. getInstance builds the controller once, choosing the engine from the
 * last_play_engin setting, and swaps in the caller's context on every call. Speed, pitch and
 * volume are held as percentages clamped to 10..300; speed and pitch go to the engine as factors
 * and are reapplied after each new data source. checkTimer polls a countdown, and segStart marks a
 * repeated segment that seekBy honours. Several engine calls catch and log exceptions, then yield
 * 0 or skip the action.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import com.example.ffmpeg_test.Util.AppSettings;

import app.player.ExoPlayerWrapper;
import app.player.MediaPlayerWrapper;

public final class PlayerController {

    public static PlayerController instance;

    public Context context;
    public String dataSource;
    public PlayerListener listener;

    // 提供获取实例的静态方法
    public static PlayerController getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerController();
            String type = "";
            String engine_type = AppSettings.getInstance().getString("last_play_engin");
            // The value "media" selects MediaPlayerWrapper; "exo" and any other value select
            // ExoPlayerWrapper. engineType records which one was made.
            if (engine_type.equals("media")) {
                instance.engine = new MediaPlayerWrapper();
                type = "media";
            } else if (engine_type.equals("exo")) {
                instance.engine = new ExoPlayerWrapper();
                type = "exo";
            } else {
                instance.engine = new ExoPlayerWrapper();
                type = "exo";
            }

            instance.engineType = type;
            Log.d("1234567", "engine type: " + instance.engineType);
        }
        instance.context = context;
        return instance;
    }
    public PlayerEngine engine = null;
    public String engineType = "";

    /*** 定时关闭 *////////////////////////////////////////
    public int speed = 100;
    public int pitch = 100;
    public int volume = 100;
    public int errorCode = 0;

    public int retryCount = 0;
    public long deadlineMillis =0;
    public int timerState = -1;
    public int timerDurationMs = 0;
    /** The start of the segment RepeatService repeats, in ms; -1 none. */
    public long segStart = -1;
    /**
     * Returns 0 when no duration is set. The first call arms the countdown (deadline = now +
     * duration on the elapsed-time clock) and returns 1. It returns 2 while the countdown runs and
     * -1 once past the deadline, which also disarms it so the next call re-arms. For duration
     * 60000 first polled at 10000, the deadline is 70000, and a poll at 70001 returns -1.
     */
    public int checkTimer() {
        if (this.timerDurationMs == 0) {
            return 0;
        }
        long currentTimeMs = android.os.SystemClock.elapsedRealtime();
        if (this.timerState == -1) {
            this.deadlineMillis = currentTimeMs + this.timerDurationMs;
            this.timerState = 1;
            return 1;
        }
        if (currentTimeMs > this.deadlineMillis) {
            this.timerState = -1;
            return -1;
        } else {
            return 2;
        }
    }
    /**
     * Passes the gain unchanged to the engine, with no clamping here.
     */
    public void setVolumeEnhance(int gain) {
        engine.setLoudnessGain(gain);
    }

    /**
     * Returns 0 when the engine throws, the same value a track's start gives.
     */
    public int getCurrentPosition() {
        try {
            return this.engine.getCurrentPosition();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return 0;
    }

    public int getDuration() {
        try {
            return this.engine.getDuration();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return 0;
    }

    public interface PlayerListener {
        void onPrepared();
        void onCompletion();
        void onError(int code, int extra);
        void onVideoSizeChanged(int width, int height);
    }


    /**
     * Hands the listener to the engine and also keeps it in listener.
     */
    public void setListener(PlayerListener playerListener) {
        engine.setListener(playerListener);
        this.listener = playerListener;
    }

    public boolean isPaused() {
        return this.engine.getState() == 4;
    }


    /**
     * State 8 is the code isCompleted checks, so a completed engine also counts as playing. State
     * 4, which isPaused checks, does not.
     */
    public boolean isPlaying() {
        int state = this.engine.getState();
        return state == 3 ||
                state == 8;
    }

    public boolean isCompleted() {
        return this.engine.getState() == 8;
    }

    /**
     * Asks the engine to recreate itself rather than calling its release method.
     */
    public void release() {
        engine.recreate();
    }

    public void start() {
        engine.start();
    }

    // 停止播放
    public void stop() {
        engine.stop();
    }
    /**
     * Type 1 changes speed, type 2 volume and type 3 pitch by p*10 percent; p 0 resets to 100, and other
     * types return 0. For example, speed 100 with p 2 gives 120, sent as 1.2.
     */
    public int setLevel(int p, int type) {
        if (type == 1) {
            if (p == 0) {
                this.speed = 100;
            } else {
                this.speed += p * 10;
            }
            this.speed = applySpeed(this.speed);
            return this.speed;
        }
        if (type == 2) {
            if (p == 0) {
                this.volume = 100;
            } else {
                this.volume = p * 10 + this.volume;
            }
            this.volume = setVolumeLevel(this.volume);
            return this.volume;
        }
        if (type == 3) {
            this.pitch = p == 0 ? 100 : this.pitch + p * 10;
            return applyPitch(this.pitch);
        }
        return 0;
    }
    public int setSpeed(int speed) {
        this.speed = speed;
        this.speed = applySpeed(this.speed);
        return this.speed;
    }
    /**
     * For example, 350 becomes 300 and is sent as 3.0. If the engine throws, the clamped value is
     * still kept and returned.
     */
    public int applySpeed(int speed) {
        this.speed = speed;
        if (this.speed > 300) {
            this.speed = 300;
        }
        if (this.speed < 10) {
            this.speed = 10;
        }
        try {
            engine.setPlaybackSpeed(this.speed / 100.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.speed;
    }
    /**
     * Clamped to 10..300 percent like speed and passed to the engine as a factor (100 = 1.0).
     */
    public int applyPitch(int pitch) {
        this.pitch = Math.max(10, Math.min(300, pitch));
        try {
            engine.setPlaybackPitch(this.pitch / 100.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.pitch;
    }
    /**
     * Clamps to 10..300 and stores the result; for example, 5 becomes 10.
     */
    public int setVolumeLevel(int volume) {
        this.volume = volume;
        if (this.volume > 300) {
            this.volume = 300;
        }
        if (this.volume < 10) {
            this.volume = 10;
        }
        try {
            isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.volume;
    }


    public void setDisplay(SurfaceHolder sh) {
        engine.setDisplay(sh);
    }




    /**
     * Negative positions become 0 before reaching the engine. If the engine throws, the seek is
     * dropped after logging.
     */
    public void seekTo(long pos) {
        try {
            if (pos < 0)
                pos = 0;
            engine.seekTo(pos);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }
    public void seekToMillis(long pos_milli) {
        try {
            if (pos_milli < 0)
                pos_milli = 0;
            engine.seekTo(pos_milli);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    public void pause() {
        engine.pause(0);
    }

    /**
     * Plays on from where playback paused or stopped; a stopped engine is prepared again first.
     */
    public void resume() {
        if (engine.getState() == 5) {
            engine.prepare();
        }
        engine.start();
    }

    /**
     * Loads a file to play: the engine is stopped, reset, given the path and prepared (the
     * listener's onPrepared follows); start() then plays it. Speed and pitch carry over. Returns
     * false when preparing fails.
     */
    public boolean setDataSource(String path) {
        this.dataSource = path;
        engine.stop();
        engine.reset();
        engine.setDataSource(path);
        boolean prepared = engine.prepare();
        applySpeed(this.speed);
        applyPitch(this.pitch);
        return prepared;
    }

    /**
     * The target is clamped into 0..duration. Position 5000, duration 6000 and step 3000 seeks to
     * 6000; step -8000 seeks to 0.
     * While a segment repeats, a step back lands at the segment's start when last_check_seek_back
     * is 1 (the default).
     */
    public void seekBy(int dir_val) {
        // The segment jump is checked first, so a backward step while segStart is set never reads
        // the current position or duration.
        if (dir_val < 0 && segStart >= 0 && AppSettings.getInstance().getInt("last_check_seek_back", 1) == 1) {
            seekToMillis(segStart);
            return;
        }
        int position = this.engine.getCurrentPosition();
        int duration = this.engine.getDuration();
        if (position + dir_val > duration)
            dir_val = duration - position;
        try {
            if (position + dir_val < 0)
                dir_val = -position;
            this.engine.seekTo (position + dir_val);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    /*
    内部接口：封装具体播放引擎
     */
    public interface PlayerEngine {
        void setDataSource(String path);

        void release();

        void setListener(PlayerListener listener);

        void setDisplay(SurfaceHolder holder);

        void pause(int mode);

        int getState();

        void recreate();

        void setPlaybackSpeed(float speed);

        void setPlaybackPitch(float pitch);

        boolean prepare();

        public void start();

        public void reset();

        public void stop();

        public int getCurrentPosition();

        public int getDuration();

        public void seekTo(long position);

        int getVideoHeight();

        int getVideoWidth();

        void setLoudnessGain(int gain);
    }
}
