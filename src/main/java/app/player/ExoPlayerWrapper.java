/*
 * Adapts a media3 ExoPlayerImpl to the app's PlayerEngine and attaches a LoudnessEnhancer to the
 * player's audio session. An integer state field tracks the lifecycle. A new or released wrapper
 * must be reset before setDataSource, which runs only in state 0; prepare, start, pause and stop
 * follow. Seeking, speed, pitch, display and duration work directly on the player's internal
 * fields, playback info and handler messages. recreate swaps in a new player and enhancer and
 * leaves the state ready for setDataSource.
 */
package app.player;

import android.graphics.Rect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaPeriodId;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayerImplInternal;
import androidx.media3.exoplayer.PlaybackInfo;
import androidx.media3.exoplayer.PlaybackInfoUpdateRunnable;

import com.google.common.collect.ImmutableList;

/* 封装播放器，并附带响度增强音效 */
public final class ExoPlayerWrapper implements com.example.ffmpeg_test.PlayerController.PlayerEngine
{
    /**
     * Replaced by recreate, which releases the previous instance first.
     */
    public ExoPlayerImpl player;

    /**
     * Bound to the audio session of the player it was created with; released and rebuilt whenever
     * the player is recreated.
     */
    public LoudnessEnhancer loudnessEnhancer;

    /**
     * Values as set here: 6 after construction or release(), 0 after reset() or recreate(), 1 after
     * setDataSource, 2 after prepare, 3 after start, 4 or 8 after pause, 5 after
     * stop.
     */
    public int state;

    public ExoPlayerWrapper()
    {
        this.player = null;
        this.loudnessEnhancer = null;
        this.state = 6;
        SuperPlayerApplication app = SuperPlayerApplication.instance;
        ExoPlayer.Builder builder = new ExoPlayer.Builder(app);

        // checkState throws if this builder was already consumed. Setting buildCalled then marks
        // it used, and the player is constructed from it directly.
        Assertions.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        this.player = new ExoPlayerImpl(builder);
        ExoPlayerImpl exoPlayer = this.player;
        exoPlayer.verifyApplicationThread();
        // The session id is read from the newly built player, so the enhancer applies to that
        // player's output.
        int sessionId = exoPlayer.audioSessionId;
        this.loudnessEnhancer = new LoudnessEnhancer(sessionId);
    }

    /* 重置播放器状态 */
    @Override
    public final void reset()
    {
        // Only states 6, 5 and 2 may be reset; any other state is logged and left as it is. Reset
        // changes only the state field and makes no call into the player.
        if ((this.state != 6) && (this.state != 5) && (this.state != 2))
        {
            Log.d("12345", 'r' + "eset in error state: ".concat(String.valueOf(this.state)));
            return;
        }
        Log.d("12345", 'r' + "eset");
        this.state = 0;
    }

    /* 停止播放媒体资源 */
    @Override
    public final void stop()
    {
        try
        {
            ExoPlayerImpl exoPlayer = this.player;
            exoPlayer.verifyApplicationThread();
            exoPlayer.verifyApplicationThread();

            exoPlayer.audioFocusManager.updateAudioFocus(exoPlayer.getPlayWhenReady(), 1);

            /* 设置为空 */
            exoPlayer.stopInternal(null);

            new CueGroup(ImmutableList.of(), exoPlayer.playbackInfo.positionUs);
            // State 5 is set only when every call above succeeds; the stop log line runs either
            // way.
            this.state = 5;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.d("12345", 's' + "top");
    }

    /* 准备播放器 */
    @Override
    public final boolean prepare()
    {
        // A wrong state only produces a log line; prepare is still attempted.
        if ((this.state != 5) && (this.state != 1))
        {
            Log.d("12345", "prepare not in StateStopped or StateInit: ".concat(String.valueOf(this.state)));
        }
        // Returns true and sets state 2 on success; returns false with the state unchanged if the
        // player throws.
        try
        {
            this.player.prepare();
            Log.d("12345", "prepare");
            this.state = 2;
            return true;
        }
        catch (Exception exception)
        {
            Log.d("12345", "prepare error: ".concat(exception.toString()));
            exception.printStackTrace();
        }
        return false;
    }

    /* 开始播放媒体资源的方法 */
    @Override
    public final void start()
    {
        try
        {
            Log.d("12345", "startttttttttttttt");
            // No state check is made; state 3 is set whenever setPlayWhenReady returns normally.
            this.player.setPlayWhenReady(true);
            this.state = 3;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /* 定位到指定的播放时间 */
    @Override
    public final void seekTo(long position)
    {
        // position is in milliseconds and always applies to the current media item index.
        ExoPlayerImpl exoPlayer = this.player;
        int index = exoPlayer.getCurrentMediaItemIndex();
        exoPlayer.verifyApplicationThread();

        Assertions.checkArgument(index >= 0);
        exoPlayer.analyticsCollector.notifySeekStarted();

        Timeline timeline = exoPlayer.playbackInfo.timeline;
        // When the index is past the timeline's window count, nothing happens beyond the analytics
        // notice.
        if (timeline.isEmpty() || index < timeline.getWindowCount())
        {
            // Counted before either branch; the ad branch posts an update that acknowledges this
            // single operation without seeking.
            exoPlayer.pendingOperationAcks++;
            if (exoPlayer.isPlayingAd())
            {
                androidx.media3.common.util.Log.w("ExoPlayerImpl", "seekTo ignored because an ad is playing");

                ExoPlayerImplInternal.PlaybackInfoUpdate update = new ExoPlayerImplInternal.PlaybackInfoUpdate(exoPlayer.playbackInfo);
                update.incrementPendingOperationAcks(1);

                ExoPlayerImpl owner = exoPlayer.playbackInfoUpdateListener.player;
                owner.playbackInfoUpdateHandler.post(new PlaybackInfoUpdateRunnable(owner, update, 1));
            }
            else
            {
                // A player in state 1 stays in 1; any other state is masked as 2.
                int newPlaybackState = exoPlayer.getPlaybackState() != 1 ? 2 : 1;

                /* 当前媒体项索引 */
                int currentIndex = exoPlayer.getCurrentMediaItemIndex();

                PlaybackInfo playbackInfo = exoPlayer.maskTimelineAndPosition(
                        exoPlayer.playbackInfo.copyWithPlaybackState(newPlaybackState), timeline,
                        exoPlayer.maskWindowPositionMsOrGetPeriodPositionUs(timeline, index, position));

                ExoPlayerImplInternal internalPlayer = exoPlayer.internalPlayer;
                // Converts milliseconds to microseconds for the internal seek message, e.g. 1500
                // ms becomes 1,500,000 us.
                long convertedPosition = Util.msToUs(position);
                internalPlayer.handler.obtainMessage(3, new ExoPlayerImplInternal.SeekPosition(timeline, index, convertedPosition)).sendToTarget();

                exoPlayer.updatePlaybackInfo(playbackInfo, 0, 1, true, true, 1, exoPlayer.getCurrentPositionUsInternal(playbackInfo), currentIndex);
            }
        }
    }

    /* 暂停播放，并按模式记录状态 */
    @Override
    public final void pause(int mode)
    {
        try
        {
            Log.d("12345", "pauseeeeeeee");

            this.player.setPlayWhenReady(false);
            // Mode 0 stores 4 and mode 1 stores 8. Any other mode still pauses the player but
            // leaves the state untouched. State 8, unlike 4, is one of the states for which
            // setPlaybackSpeed skips its pause call.
            if (mode == 0)
            {
                this.state = 4;
            }
            else if (mode == 1)
            {
                this.state = 8;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.d("12345", 'p' + "ause");
    }

    /* 设置SurfaceHolder，表示播放器视频的展示区域 */
    @Override
    public final void setDisplay(SurfaceHolder holder)
    {
        ExoPlayerImpl exoPlayer = this.player;
        exoPlayer.verifyApplicationThread();

        /*
         * 若SurfaceHolder传入是空，则清空已设置的播放器视频的Surface
         */
        if (holder == null)
        {
            exoPlayer.verifyApplicationThread();
            exoPlayer.removeSurfaceCallbacks();
            exoPlayer.setVideoOutputInternal(null);
            // A size of 0 by 0 is reported whenever no usable surface is attached.
            exoPlayer.maybeNotifySurfaceSizeChanged(0, 0);
        }
        else
        {
            /*
             * 否则将传入的SurfaceHolder设置为播放器的视频显示区域
             */
            exoPlayer.removeSurfaceCallbacks();
            // The old holder's callbacks were removed just above, so only the new holder notifies
            // the player; the flag records that this holder's surface is the video output.
            exoPlayer.surfaceHolderSurfaceIsVideoOutput = true;
            exoPlayer.surfaceHolder = holder;

            /* 注册回调，以便在Surface创建/改变/销毁时收到通知 */
            holder.addCallback(exoPlayer.componentListener);

            Surface surface = holder.getSurface();

            // A missing or invalid surface leaves no video output attached for now.
            if ((surface == null || !surface.isValid()))
            {
                exoPlayer.setVideoOutputInternal(null);
                exoPlayer.maybeNotifySurfaceSizeChanged(0, 0);
            }
            else
            {
                exoPlayer.setVideoOutputInternal(surface);

                Rect rect = holder.getSurfaceFrame();

                exoPlayer.maybeNotifySurfaceSizeChanged(rect.width(), rect.height());
            }
        }
    }

    /* 设置播放速度；若当前不在播放中，则保持暂停 */
    @Override
    public final void setPlaybackSpeed(float speed)
    {
        ExoPlayerImpl exoPlayer = this.player;
        exoPlayer.verifyApplicationThread();
        boolean keepPlaying = true;
        PlaybackInfo playbackInfo = exoPlayer.playbackInfo;
        PlaybackParameters parameters = playbackInfo.playbackParameters;
        parameters = new PlaybackParameters(speed, parameters.pitch);
        this.player.verifyApplicationThread();

        // The message and update are sent only when the new parameters differ, so repeating the
        // same speed does nothing here. Only the speed is replaced; parameters.pitch is carried over.
        if (!this.player.playbackInfo.playbackParameters.equals(parameters))
        {
            playbackInfo = this.player.playbackInfo.copyWithPlaybackParameters(parameters);
            // One pending acknowledgement is counted before the new parameters are sent to the
            // internal player as message 4.
            exoPlayer.pendingOperationAcks += 1;
            exoPlayer.internalPlayer.handler.obtainMessage(4, parameters).sendToTarget();
            this.player.updatePlaybackInfo(playbackInfo, 0, 1, false, false, 5, Util.TIME_UNSET, -1);
        }
        // Only states 3 and 8 skip the setPlayWhenReady(false) call below.
        if ((this.state != 3) && (this.state != 8))
        {
            keepPlaying = false;
        }

        if (!keepPlaying)
        {
            // This runs even when the parameters did not change, so setting the same speed while
            // paused still reissues the pause.
            this.player.setPlayWhenReady(false);
        }
    }

    /* 设置音调：同设置速度，只换掉参数中的音调 */
    @Override
    public final void setPlaybackPitch(float pitch)
    {
        ExoPlayerImpl exoPlayer = this.player;
        exoPlayer.verifyApplicationThread();
        // Keeps the current speed and swaps in the new pitch; equal parameters skip the update.
        // Unlike setPlaybackSpeed, play-when-ready is never touched.
        PlaybackParameters parameters = new PlaybackParameters(exoPlayer.playbackInfo.playbackParameters.speed, pitch);
        if (!exoPlayer.playbackInfo.playbackParameters.equals(parameters))
        {
            PlaybackInfo playbackInfo = exoPlayer.playbackInfo.copyWithPlaybackParameters(parameters);
            exoPlayer.pendingOperationAcks += 1;
            exoPlayer.internalPlayer.handler.obtainMessage(4, parameters).sendToTarget();
            exoPlayer.updatePlaybackInfo(playbackInfo, 0, 1, false, false, 5, Util.TIME_UNSET, -1);
        }
    }

    /* 释放播放器和音效 */
    @Override
    public final void release()
    {
        try
        {
            // If the player's release throws, the state and the enhancer are left as they were.
            this.player.release();

            Log.d("12345", 'r' + "elease");

            // 6 is one of the states reset() accepts, so the wrapper can be reset afterwards.
            this.state = 6;
            if ((this.loudnessEnhancer != null))
            {
                this.loudnessEnhancer.release();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final int getState()
    {
        return this.state;
    }

    /* 获取媒体时长 */
    @Override
    public final int getDuration()
    {
        ExoPlayerImpl exoPlayer = this.player;
        exoPlayer.verifyApplicationThread();

        long durationMs;

        /* 正在播放广告时，按广告所在时段计算 */
        if (exoPlayer.isPlayingAd())
        {
            PlaybackInfo playbackInfo = exoPlayer.playbackInfo;
            MediaPeriodId periodId = playbackInfo.periodId;
            playbackInfo.timeline.getPeriodByUid(periodId.periodUid, exoPlayer.period);
            // The period is loaded into exoPlayer.period first, so getAdDurationUs reads the
            // playing ad's duration in microseconds.
            durationMs = Util.usToMs(exoPlayer.period.getAdDurationUs(periodId.adGroupIndex, periodId.adIndexInAdGroup));
        }
        else
        {
            /* 否则从当前时间轴的媒体项获取 */
            Timeline timeline = exoPlayer.getCurrentTimeline();
            durationMs = timeline.isEmpty() ? Util.TIME_UNSET
                    : Util.usToMs(timeline.getWindow(exoPlayer.getCurrentMediaItemIndex(), exoPlayer.window).durationUs);
        }
        // The result is in milliseconds. Util.TIME_UNSET for an empty timeline, like any value
        // outside int range, keeps only its low 32 bits after the cast.
        return (int) durationMs;
    }

    @Override
    public final int getCurrentPosition()
    {
        // The millisecond position is narrowed to int, so values past Integer.MAX_VALUE wrap.
        return (int) this.player.getCurrentPosition();
    }

    @Override
    public final int getVideoWidth()
    {
        ExoPlayerImpl exoPlayer = this.player;

        exoPlayer.verifyApplicationThread();

        return exoPlayer.videoSize.width;
    }

    @Override
    public final int getVideoHeight()
    {
        ExoPlayerImpl exoPlayer = this.player;
        exoPlayer.verifyApplicationThread();
        return exoPlayer.videoSize.height;
    }

    /* 释放旧播放器，重新创建播放器和音效 */
    @Override
    public final void recreate()
    {
        ExoPlayerImpl exoPlayer = this.player;
        // The old player is released before the new one is built. Listeners from setListener and
        // any display from setDisplay stay with the old player and must be attached again.
        exoPlayer.release();

        SuperPlayerApplication app = SuperPlayerApplication.instance;
        ExoPlayer.Builder builder = new ExoPlayer.Builder(app);

        Assertions.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        this.player = new ExoPlayerImpl(builder);

        // State 0 lets setDataSource run directly without a reset.
        this.state = 0;

        if ((this.loudnessEnhancer != null))
        {
            // The old enhancer belongs to the released player's session, so it is released and a
            // new one is made for the new session.
            this.loudnessEnhancer.release();
        }
        /* 为新播放器的音频会话创建响度增强 */
        exoPlayer = this.player;
        exoPlayer.verifyApplicationThread();
        int sessionId = exoPlayer.audioSessionId;
        this.loudnessEnhancer = new LoudnessEnhancer(sessionId);

    }

    @Override
    public final void setLoudnessGain(int gain)
    {
        try
        {
            if ((this.loudnessEnhancer != null))
            {
                this.loudnessEnhancer.setEnabled(true);
                // setTargetGain takes millibels, so gain is in decibels: 6 becomes 600. The effect
                // is enabled on every call, even for gain 0; without an enhancer the call does
                // nothing.
                this.loudnessEnhancer.setTargetGain(gain * 100);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void setDataSource(String path)
    {
        // Only state 0, reached through reset or recreate, accepts a source; other states log a
        // warning and return.
        if (this.state != 0)
        {
            Log.w("12345", 's' + "etDataSource not in StateIdle: ".concat(String.valueOf(this.state)));
            return;
        }
        try
        {
            MediaItem.Builder builder = new MediaItem.Builder();
            /* 设置媒体 URI */
            Uri uri;
            // A null path leaves the item's URI null instead of being parsed.
            if (path == null)
            {
                uri = null;
                builder.uri = uri;
            }
            else
            {
                uri = Uri.parse(path);
                builder.uri = uri;
            }

            /* 构建媒体项并交给播放器 */
            MediaItem mediaItem = builder.build();
            this.player.setMediaItem(mediaItem);
            Log.d("12345", "setDataSource:".concat(String.valueOf(path)));
            // State 1 is set only after the item is handed to the player; on an exception the
            // state stays 0.
            this.state = 1;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public final void setListener(com.example.ffmpeg_test.PlayerController.PlayerListener listener)
    {
        // Each call adds another adapter to the current player and none is removed, so every
        // listener passed in receives every event.
        PlayerListenerAdapter adapter = new PlayerListenerAdapter(listener);

        /* 将adapter传入进行添加 */
        this.player.listeners.add(adapter);
    }


}
