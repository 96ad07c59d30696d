/*
 * Wraps one MediaPlayer and a LoudnessEnhancer on its audio session behind the PlayerEngine
 * interface, and keeps an integer state that methods set after a successful player call. A new
 * wrapper starts at 6, so reset() is accepted and gives 0; then setDataSource gives 1, prepare 2
 * and start 3. Most methods print and swallow player exceptions, leaving state unchanged. recreate
 * swaps in a new player and enhancer that carry none of the old listeners or display.
 */
package app.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.example.ffmpeg_test.PlayerController;

public final class MediaPlayerWrapper implements PlayerController.PlayerEngine {
    public MediaPlayer player = null;
    public LoudnessEnhancer loudnessEnhancer = null;
    // 0 idle, 1 initialized, 2 prepared, 3 started, 4/8 paused, 5 stopped, 6 released
    public int state = 6;

    @Override
    public final void pause(int flag) {
        try {
            Log.d("12345", "pauseeeeeeee");
            player.pause();
            // Flag 0 records state 4 and flag 1 state 8; any other flag pauses the player but
            // keeps the previous state.
            if (flag == 0) {
                state = 4;
            }
            else if (flag == 1) {
                state = 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("12345", "pause");
    }

    @Override
    public final void setPlaybackSpeed(float newSpeed) {
        // The current params are read first, so a pitch set earlier survives a speed change.
        PlaybackParams params = player.getPlaybackParams();
        params.setSpeed(newSpeed);
        player.setPlaybackParams(params);
        // setPlaybackParams starts playback, so pause again unless it was already playing (state 8
        // is the repeat's pause, so it pauses again too)
        boolean resumeAfterChange = (state == 3);
        if (!resumeAfterChange) {
            player.pause();
        }
    }

    @Override
    public final void setPlaybackPitch(float newPitch) {
        PlaybackParams params = player.getPlaybackParams();
        params.setPitch(newPitch);
        player.setPlaybackParams(params);
        // As with the speed: setPlaybackParams starts playback, so pause again unless playing
        if (!(state == 3)) {
            player.pause();
        }
    }

    @Override
    public final void setDataSource(String path) {

        // Only an idle player takes a source; in any other state the call logs a warning and does
        // nothing, and a throwing setDataSource leaves state at 0.
        if (state == 0) {
            try {
                player.setDataSource(path);
                Log.d("12345", "setDataSource:" + path);
                state = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.w("12345", "setDataSource not in StateIdle: " + state);
            return;
        }
    }

    @Override
    public final void release() {
        // Releases the player and enhancer without creating new ones. Only recreate() below builds
        // a usable player again.
        try {
            player.release();
            Log.d("12345", "release");
            state = 6;
            // The enhancer is released only after the player release returned without throwing.
            if (loudnessEnhancer != null)
                loudnessEnhancer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean prepare() {
        // The state check only logs; prepare is still attempted, and the returned boolean, not
        // state, tells the caller whether it worked.
        if (state != 5 && state != 1) {
            Log.d("12345", "prepare not in StateStopped or StateInit: " + state);
        }
        try {
            // prepare() blocks until the source is ready; on failure state keeps its old value.
            player.prepare();
            Log.d("12345", "prepare");
            state = 2;
            return true;
        } catch (Exception e) {
            Log.d("12345", "prepare error: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void start() {
        try {
            Log.d("12345", "startttttttttttttt");
            player.start();
            state = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void reset() {
        // Only codes 6, 5 and 2 reset the player to idle; from 0, 1, 3, 4 or 8 the call just logs.
        // A new wrapper is at 6, so its first reset runs.
        boolean shouldReset = state == 6 || state == 5 || state == 2;
        if (shouldReset) {
            player.reset();
            Log.d("12345", "reset");
            state = 0;
        } else {
            Log.d("12345", "reset in error state: " + state);
        }
    }

    @Override
    public final void stop() {
        try {
            player.stop();
            state = 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("12345", "stop");
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void seekTo(long position) {
        // MediaPlayer seeks in int milliseconds, so positions above 2147483647 wrap when narrowed;
        // SEEK_CLOSEST lands on the nearest frame, not only a sync frame.
        player.seekTo((int) position, MediaPlayer.SEEK_CLOSEST);
    }

    @Override
    public final int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public final int getDuration() {
        return player.getDuration();
    }

    @Override
    public final int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public final void setLoudnessGain(int gain) {
        try {
            if (loudnessEnhancer != null) {
                loudnessEnhancer.setEnabled(true);
                // setTargetGain takes millibels, so gain 6 becomes 600 mB, a 6 dB boost; the
                // enhancer is enabled on each call, and nothing happens when it is null.
                loudnessEnhancer.setTargetGain(gain * 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MediaPlayerWrapper() {
        player = new MediaPlayer();
        loudnessEnhancer = new LoudnessEnhancer(player.getAudioSessionId());
    }

    @Override
    public final void recreate() {
        // The old player is released first; the new one starts idle, so state 0 matches it and
        // setDataSource may follow without reset.
        player.release();
        player = new MediaPlayer();
        state = 0;
        player.reset();
        // The old enhancer goes too, and a new one is bound to the new player's session.
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
        }
        loudnessEnhancer = new LoudnessEnhancer(player.getAudioSessionId());
    }

    @Override
    public final void setListener(PlayerController.PlayerListener listener) {
        // One listener receives events through four adapters, while info events stop at
        // InfoListener; they are set on the current player only, so call this again after
        // recreate.
        player.setOnVideoSizeChangedListener(new VideoSizeListener(listener));

        player.setOnCompletionListener(new CompletionListener(listener));
        player.setOnInfoListener(new InfoListener());
        player.setOnPreparedListener(new PreparedListener(listener));
        player.setOnErrorListener(new ErrorListener(listener));
    }

    @Override
    public final int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public final void setDisplay(SurfaceHolder surfaceHolder) {
        player.setDisplay(surfaceHolder);
    }
}
