package androidx.media3.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceHolder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaPeriodId;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.common.util.Util;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): ExoPlayerImpl, the player on the
 * application thread. It masks each command into its playbackInfo at once, sends it to the
 * internalPlayer, counts it in pendingOperationAcks, and takes the internalPlayer's PlaybackInfo
 * back once every command is acknowledged. Listeners hear of playback-state and video-size changes
 * through a Handler on the application Looper.
 */
public final class ExoPlayerImpl
{
    public final int audioSessionId;

    public VideoSize videoSize = VideoSize.UNKNOWN;

    public final ListenerSet listeners;

    public final AudioFocusManager audioFocusManager = new AudioFocusManager();

    public final AnalyticsCollector analyticsCollector = new AnalyticsCollector();

    public int pendingOperationAcks;

    public PlaybackInfo playbackInfo;

    public final ExoPlayerImplInternal.PlaybackInfoUpdateListener playbackInfoUpdateListener;

    public final SystemHandlerWrapper playbackInfoUpdateHandler;

    public final ExoPlayerImplInternal internalPlayer;

    public boolean surfaceHolderSurfaceIsVideoOutput;

    public SurfaceHolder surfaceHolder;

    public final ComponentListener componentListener = new ComponentListener();

    public final Timeline.Window window = new Timeline.Window();

    public final Timeline.Period period = new Timeline.Period();

    private final Looper applicationLooper;

    private final Handler applicationHandler;

    private int maskingWindowIndex = -1;

    private long maskingWindowPositionMs;

    private Object videoOutput;

    private int surfaceWidth;

    private int surfaceHeight;

    public ExoPlayerImpl(ExoPlayer.Builder builder)
    {
        this.applicationLooper = builder.looper;
        this.audioSessionId = ((AudioManager) builder.context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        this.applicationHandler = new Handler(this.applicationLooper);
        this.playbackInfoUpdateHandler = new SystemHandlerWrapper(this.applicationHandler);
        this.listeners = new ListenerSet(this.applicationHandler);
        this.playbackInfo = PlaybackInfo.createDummy();
        this.playbackInfoUpdateListener = new ExoPlayerImplInternal.PlaybackInfoUpdateListener(this);
        this.internalPlayer = new ExoPlayerImplInternal(builder.context, this.applicationLooper, this.playbackInfoUpdateListener, this.playbackInfo);
    }

    public void verifyApplicationThread()
    {
        if (Looper.myLooper() != this.applicationLooper)
        {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    public void prepare()
    {
        verifyApplicationThread();
        if (this.playbackInfo.playbackState != 1)
        {
            return;
        }
        PlaybackInfo info = this.playbackInfo.withError(null);
        info = info.copyWithPlaybackState(info.timeline.isEmpty() ? 4 : 2);
        this.pendingOperationAcks++;
        this.internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.MSG_PREPARE, null).sendToTarget();
        updatePlaybackInfo(info, 1, 1, false, false, 5, Util.TIME_UNSET, -1);
    }

    public void release()
    {
        verifyApplicationThread();
        this.internalPlayer.release();
        this.listeners.release();
        this.applicationHandler.removeCallbacksAndMessages(null);
        this.playbackInfo = this.playbackInfo.copyWithPlaybackState(1);
    }

    public void setPlayWhenReady(boolean playWhenReady)
    {
        verifyApplicationThread();
        if (this.playbackInfo.playWhenReady == playWhenReady)
        {
            return;
        }
        // Media3 runs playWhenReady through audioFocusManager.updateAudioFocus before passing it
        // on; this stub sends it straight to the internal player.
        PlaybackInfo info = this.playbackInfo.withPlayWhenReady(playWhenReady);
        this.pendingOperationAcks++;
        this.internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.MSG_SET_PLAY_WHEN_READY, playWhenReady).sendToTarget();
        updatePlaybackInfo(info, 0, 1, false, false, 5, Util.TIME_UNSET, -1);
    }

    /* setMediaItem: replaces the item and starts from 0, its duration unknown until read. */
    public void setMediaItem(MediaItem mediaItem)
    {
        verifyApplicationThread();
        Timeline timeline = new Timeline(new Object(), mediaItem, Util.TIME_UNSET);
        PlaybackInfo info = this.playbackInfo.withPosition(timeline, new MediaPeriodId(timeline.uid), 0);
        if (info.playbackState != 1)
        {
            info = info.copyWithPlaybackState(2);
        }
        this.pendingOperationAcks++;
        this.internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.MSG_SET_MEDIA_ITEM, timeline).sendToTarget();
        updatePlaybackInfo(info, 0, 1, false, false, 5, Util.TIME_UNSET, -1);
    }

    /* getCurrentPosition, in ms */
    public long getCurrentPosition()
    {
        verifyApplicationThread();
        return Util.usToMs(getCurrentPositionUsInternal(this.playbackInfo));
    }

    public boolean getPlayWhenReady()
    {
        verifyApplicationThread();
        return this.playbackInfo.playWhenReady;
    }

    public int getPlaybackState()
    {
        verifyApplicationThread();
        return this.playbackInfo.playbackState;
    }

    public int getCurrentMediaItemIndex()
    {
        verifyApplicationThread();
        return (this.playbackInfo.timeline.isEmpty() && this.maskingWindowIndex != -1) ? this.maskingWindowIndex : 0;
    }

    public boolean isPlayingAd()
    {
        verifyApplicationThread();
        return this.playbackInfo.periodId.isAd();
    }

    public Timeline getCurrentTimeline()
    {
        verifyApplicationThread();
        return this.playbackInfo.timeline;
    }

    /* stopInternal: idle, keeping the item; the error, if any, is kept as the playback error. */
    public void stopInternal(Exception error)
    {
        PlaybackInfo info = this.playbackInfo.copyWithPlaybackState(1);
        if (error != null)
        {
            info = info.withError(error);
        }
        this.pendingOperationAcks++;
        this.internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.MSG_STOP, null).sendToTarget();
        updatePlaybackInfo(info, 0, 1, false, false, 5, Util.TIME_UNSET, -1);
    }

    public void removeSurfaceCallbacks()
    {
        if (this.surfaceHolder != null)
        {
            this.surfaceHolder.removeCallback(this.componentListener);
            this.surfaceHolder = null;
        }
    }

    /* setVideoOutputInternal: there is no video renderer to draw on it, so it is only kept. */
    public void setVideoOutputInternal(Object videoOutput)
    {
        this.videoOutput = videoOutput;
    }

    /**
     * Media3 also tells listeners of the new surface size here; this stub only stores it.
     */
    public void maybeNotifySurfaceSizeChanged(int width, int height)
    {
        if (width != this.surfaceWidth || height != this.surfaceHeight)
        {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
        }
    }

    public PlaybackInfo maskTimelineAndPosition(PlaybackInfo info, Timeline timeline, Pair<Object, Long> periodPositionUs)
    {
        if (periodPositionUs == null)
        {
            return info.withPosition(timeline, info.periodId, Util.msToUs(this.maskingWindowPositionMs));
        }
        return info.withPosition(timeline, new MediaPeriodId(periodPositionUs.first), periodPositionUs.second);
    }

    /* maskWindowPositionMsOrGetPeriodPositionUs: null on an empty timeline, which keeps the masking position. */
    public Pair<Object, Long> maskWindowPositionMsOrGetPeriodPositionUs(Timeline timeline, int windowIndex, long windowPositionMs)
    {
        // Media3 takes the window's default position for TIME_UNSET and checks windowIndex; here
        // TIME_UNSET becomes 0 through the Math.max, and the index is passed to a getWindow that
        // ignores it.
        if (timeline.isEmpty())
        {
            this.maskingWindowIndex = windowIndex;
            this.maskingWindowPositionMs = windowPositionMs == Util.TIME_UNSET ? 0 : windowPositionMs;
            return null;
        }
        long positionUs = Math.max(0, Util.msToUs(windowPositionMs));
        long durationUs = timeline.getWindow(windowIndex, this.window).durationUs;
        if (durationUs != Util.TIME_UNSET)
        {
            positionUs = Math.min(positionUs, durationUs);
        }
        return Pair.create(timeline.uid, positionUs);
    }

    public long getCurrentPositionUsInternal(PlaybackInfo info)
    {
        return info.timeline.isEmpty() ? Util.msToUs(this.maskingWindowPositionMs) : info.estimatedPositionUs();
    }

    /* updatePlaybackInfo: takes the new info and tells the listeners of a new playback state. */
    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, int playWhenReadyChangeReason, boolean seekProcessed,
                  boolean positionDiscontinuity, int discontinuityReason, long discontinuityWindowStartPositionUs,
                  int oldMaskingMediaItemIndex)
    {
        // Media3 also reports timeline, position, playWhenReady and error changes here; this stub
        // reports only a new playback state and ignores every other argument.
        PlaybackInfo old = this.playbackInfo;
        this.playbackInfo = info;
        if (old.playbackState != info.playbackState)
        {
            int state = info.playbackState;
            this.listeners.send(listener -> listener.onPlaybackStateChanged(state));
        }
    }

    /* handlePlaybackInfo: once no command is left unacknowledged, the internal player's info counts. */
    public void handlePlaybackInfo(ExoPlayerImplInternal.PlaybackInfoUpdate update)
    {
        this.pendingOperationAcks -= update.operationAcks;
        if (this.pendingOperationAcks == 0)
        {
            updatePlaybackInfo(update.playbackInfo, 0, 1, false, false, 5, Util.TIME_UNSET, -1);
        }
    }

    /* ComponentListener.onVideoSizeChanged */
    void onVideoSizeChanged(VideoSize size)
    {
        if (size.width == this.videoSize.width && size.height == this.videoSize.height)
        {
            return;
        }
        this.videoSize = size;
        this.listeners.send(listener -> listener.onVideoSizeChanged(size));
    }

    /* ListenerSet: events reach the listeners through the application Looper. */
    public static final class ListenerSet
    {
        private final Handler handler;

        private final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();

        ListenerSet(Handler handler)
        {
            this.handler = handler;
        }

        public void add(Player.Listener listener)
        {
            this.listeners.add(listener);
        }

        void send(Consumer<Player.Listener> event)
        {
            this.handler.post(() -> {
                for (Player.Listener listener : this.listeners)
                {
                    event.accept(listener);
                }
            });
        }

        void release()
        {
            this.listeners.clear();
        }
    }

    /* AudioFocusManager: no audio attributes are set, so focus is never requested and the player
     * command just follows playWhenReady (1 play, -1 do not play). */
    public static final class AudioFocusManager
    {
        public int updateAudioFocus(boolean playWhenReady, int playbackState)
        {
            return playWhenReady ? 1 : -1;
        }
    }

    /* AnalyticsCollector: the app adds no analytics listeners, so there is nobody to tell. */
    public static final class AnalyticsCollector
    {
        public void notifySeekStarted()
        {
        }
    }

    /* ComponentListener: follows the SurfaceHolder's surface and size. */
    public final class ComponentListener implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            if (surfaceHolderSurfaceIsVideoOutput)
            {
                setVideoOutputInternal(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            maybeNotifySurfaceSizeChanged(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            if (surfaceHolderSurfaceIsVideoOutput)
            {
                setVideoOutputInternal(null);
            }
            maybeNotifySurfaceSizeChanged(0, 0);
        }
    }
}
