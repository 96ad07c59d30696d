package v0;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceHolder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import p0.f0_2;
import p0.k0_2;
import p0.u;

import s0.t_2;
import s0.x_2;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): ExoPlayerImpl, the player on the
 * application thread. It masks each command into its PlaybackInfo b0 at once, sends it to the
 * internal player k, counts it in D, and takes k's PlaybackInfo back once every command is
 * acknowledged. Listeners hear of playback-state and video-size changes through a Handler on the
 * application Looper.
 */
public final class b0_2
{
    /* audioSessionId */
    public final int S;

    /* videoSize */
    public k0_2 Z = k0_2.UNKNOWN;

    /* listeners */
    public final ListenerSet l;

    /* audioFocusManager */
    public final AudioFocusManager y = new AudioFocusManager();

    /* analyticsCollector */
    public final AnalyticsCollector r = new AnalyticsCollector();

    /* pendingOperationAcks */
    public int D;

    /* playbackInfo */
    public x0_2 b0;

    /* playbackInfoUpdateListener */
    public final g0_2.UpdateListener j;

    /* playbackInfoUpdateHandler */
    public final t_2 i;

    /* internalPlayer */
    public final g0_2 k;

    /* surfaceHolderSurfaceIsVideoOutput */
    public boolean P;

    /* surfaceHolder */
    public SurfaceHolder O;

    /* componentListener */
    public final ComponentListener v = new ComponentListener();

    /* window */
    public final f0_2.Window a = new f0_2.Window();

    /* period */
    public final f0_2.Period n_3 = new f0_2.Period();

    private final Looper applicationLooper;

    private final Handler applicationHandler;

    private int maskingWindowIndex = -1;

    private long maskingWindowPositionMs;

    private Object videoOutput;

    private int surfaceWidth;

    private int surfaceHeight;

    public b0_2(r_2 builder)
    {
        this.applicationLooper = builder.looper;
        this.S = ((AudioManager) builder.context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        this.applicationHandler = new Handler(this.applicationLooper);
        this.i = new t_2(this.applicationHandler);
        this.l = new ListenerSet(this.applicationHandler);
        this.b0 = x0_2.createDummy();
        this.j = new g0_2.UpdateListener(this);
        this.k = new g0_2(builder.context, this.applicationLooper, this.j, this.b0);
    }

    /* verifyApplicationThread */
    public void Q()
    {
        if (Looper.myLooper() != this.applicationLooper)
        {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    /* prepare */
    public void F()
    {
        Q();
        if (this.b0.playbackState != 1)
        {
            return;
        }
        x0_2 info = this.b0.withError(null);
        info = info.f(info.a.s() ? 4 : 2);
        this.D++;
        this.k.i.f(g0_2.MSG_PREPARE, null).b();
        O(info, 1, 1, false, false, 5, x_2.TIME_UNSET, -1);
    }

    /* release */
    public void G()
    {
        Q();
        this.k.release();
        this.l.release();
        this.applicationHandler.removeCallbacksAndMessages(null);
        this.b0 = this.b0.f(1);
    }

    /* setPlayWhenReady */
    public void K(boolean playWhenReady)
    {
        Q();
        if (this.b0.playWhenReady == playWhenReady)
        {
            return;
        }
        x0_2 info = this.b0.withPlayWhenReady(playWhenReady);
        this.D++;
        this.k.i.f(g0_2.MSG_SET_PLAY_WHEN_READY, playWhenReady).b();
        O(info, 0, 1, false, false, 5, x_2.TIME_UNSET, -1);
    }

    /* setMediaItem: replaces the item and starts from 0, its duration unknown until read. */
    public void t(p0.r_2 mediaItem)
    {
        Q();
        f0_2 timeline = new f0_2(new Object(), mediaItem, x_2.TIME_UNSET);
        x0_2 info = this.b0.withPosition(timeline, new u(timeline.uid), 0);
        if (info.playbackState != 1)
        {
            info = info.f(2);
        }
        this.D++;
        this.k.i.f(g0_2.MSG_SET_MEDIA_ITEM, timeline).b();
        O(info, 0, 1, false, false, 5, x_2.TIME_UNSET, -1);
    }

    /* getCurrentPosition, in ms */
    public long i()
    {
        Q();
        return x_2.N(x(this.b0));
    }

    /* getPlayWhenReady */
    public boolean k()
    {
        Q();
        return this.b0.playWhenReady;
    }

    /* getPlaybackState */
    public int g()
    {
        Q();
        return this.b0.playbackState;
    }

    /* getCurrentMediaItemIndex */
    public int r()
    {
        Q();
        return (this.b0.a.s() && this.maskingWindowIndex != -1) ? this.maskingWindowIndex : 0;
    }

    /* isPlayingAd */
    public boolean b()
    {
        Q();
        return this.b0.b.isAd();
    }

    /* getCurrentTimeline */
    public f0_2 m()
    {
        Q();
        return this.b0.a;
    }

    /* stopInternal: idle, keeping the item; the error, if any, is kept as the playback error. */
    public void M(Exception error)
    {
        x0_2 info = this.b0.f(1);
        if (error != null)
        {
            info = info.withError(error);
        }
        this.D++;
        this.k.i.f(g0_2.MSG_STOP, null).b();
        O(info, 0, 1, false, false, 5, x_2.TIME_UNSET, -1);
    }

    /* removeSurfaceCallbacks */
    public void I()
    {
        if (this.O != null)
        {
            this.O.removeCallback(this.v);
            this.O = null;
        }
    }

    /* setVideoOutputInternal: there is no video renderer to draw on it, so it is only kept. */
    public void L(Object videoOutput)
    {
        this.videoOutput = videoOutput;
    }

    /* maybeNotifySurfaceSizeChanged */
    public void E(int width, int height)
    {
        if (width != this.surfaceWidth || height != this.surfaceHeight)
        {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
        }
    }

    /* maskTimelineAndPosition */
    public x0_2 C(x0_2 info, f0_2 timeline, Pair<Object, Long> periodPositionUs)
    {
        if (periodPositionUs == null)
        {
            return info.withPosition(timeline, info.b, x_2.F(this.maskingWindowPositionMs));
        }
        return info.withPosition(timeline, new u(periodPositionUs.first), periodPositionUs.second);
    }

    /* maskWindowPositionMsOrGetPeriodPositionUs: null on an empty timeline, which keeps the masking position. */
    public Pair<Object, Long> D(f0_2 timeline, int windowIndex, long windowPositionMs)
    {
        if (timeline.s())
        {
            this.maskingWindowIndex = windowIndex;
            this.maskingWindowPositionMs = windowPositionMs == x_2.TIME_UNSET ? 0 : windowPositionMs;
            return null;
        }
        long positionUs = Math.max(0, x_2.F(windowPositionMs));
        long durationUs = timeline.p(windowIndex, this.a).o;
        if (durationUs != x_2.TIME_UNSET)
        {
            positionUs = Math.min(positionUs, durationUs);
        }
        return Pair.create(timeline.uid, positionUs);
    }

    /* getCurrentPositionUsInternal */
    public long x(x0_2 info)
    {
        return info.a.s() ? x_2.F(this.maskingWindowPositionMs) : info.estimatedPositionUs();
    }

    /* updatePlaybackInfo: takes the new info and tells the listeners of a new playback state. */
    public void O(x0_2 info, int timelineChangeReason, int playWhenReadyChangeReason, boolean seekProcessed,
                  boolean positionDiscontinuity, int discontinuityReason, long discontinuityWindowStartPositionUs,
                  int oldMaskingMediaItemIndex)
    {
        x0_2 old = this.b0;
        this.b0 = info;
        if (old.playbackState != info.playbackState)
        {
            int state = info.playbackState;
            this.l.send(listener -> listener.H(state));
        }
    }

    /* handlePlaybackInfo: once no command is left unacknowledged, the internal player's info counts. */
    public void handlePlaybackInfo(g0_2.d update)
    {
        this.D -= update.operationAcks;
        if (this.D == 0)
        {
            O(update.playbackInfo, 0, 1, false, false, 5, x_2.TIME_UNSET, -1);
        }
    }

    /* ComponentListener.onVideoSizeChanged */
    void onVideoSizeChanged(k0_2 size)
    {
        if (size.b == this.Z.b && size.c == this.Z.c)
        {
            return;
        }
        this.Z = size;
        this.l.send(listener -> listener.c(size));
    }

    /* ListenerSet: events reach the listeners through the application Looper. */
    public static final class ListenerSet
    {
        private final Handler handler;

        private final CopyOnWriteArrayList<p0.b0_2.b_2> listeners = new CopyOnWriteArrayList<>();

        ListenerSet(Handler handler)
        {
            this.handler = handler;
        }

        /* add */
        public void a(p0.b0_2.b_2 listener)
        {
            this.listeners.add(listener);
        }

        void send(Consumer<p0.b0_2.b_2> event)
        {
            this.handler.post(() -> {
                for (p0.b0_2.b_2 listener : this.listeners)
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
        /* updateAudioFocus */
        public int e(boolean playWhenReady, int playbackState)
        {
            return playWhenReady ? 1 : -1;
        }
    }

    /* AnalyticsCollector: the app adds no analytics listeners, so there is nobody to tell. */
    public static final class AnalyticsCollector
    {
        /* notifySeekStarted */
        public void T()
        {
        }
    }

    /* ComponentListener: follows the SurfaceHolder's surface and size. */
    public final class ComponentListener implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            if (P)
            {
                L(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            E(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            if (P)
            {
                L(null);
            }
            E(0, 0);
        }
    }
}
