package app.player;

import android.graphics.Rect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import e4.h0_2;

import p0.a0_2;
import p0.f0_2;

import s0.x_2;

import v0.b0_2;
import v0.g0_2;
import v0.x0_2;

/* 封装播放器，并附带响度增强音效 */
public final class ExoPlayerWrapper implements com.example.ffmpeg_test.PlayerController.PlayerEngine
{
    public b0_2 player;

    public LoudnessEnhancer loudnessEnhancer;

    /**
     * Values as set here: 6 after construction or release(), 0 after reset() or recreate(), 1 after
     * setDataSource, 2 after prepare, 3 after start, 4 or 8 after pause, 5 after
     * stop.
     */
    public int state;

    /**
     * The enhancer is built from this player's sessionId value, so it belongs to this player only.
     */
    public ExoPlayerWrapper()
    {
        this.player = null;
        this.loudnessEnhancer = null;
        this.state = 6;
        SuperPlayerApplication app = SuperPlayerApplication.instance;
        v0.r_2 builder = new v0.r_2(app);

        s0.a_2.g(!builder.r);
        builder.r = true;
        this.player = new b0_2(builder);
        b0_2 skinHost = this.player;
        skinHost.Q();
        int sessionId = skinHost.S;
        this.loudnessEnhancer = new LoudnessEnhancer(sessionId);
    }

    /* 重置播放器状态 */
    @Override
    public final void reset()
    {
        // Only states 6, 5 and 2 move to 0; any other state is logged and left as is. Since
        // setDataSource needs 0, a new wrapper must pass through here first.
        int i = this.state;
        if ((i != 6) && (i != 5) && (i != 2))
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
            b0_2 skinHost = this.player;
            skinHost.Q();
            skinHost.Q();

            skinHost.y.e(skinHost.k(), 1);

            /* 设置为空 */
            skinHost.M(null);

            new r0.b_2(h0_2.f, skinHost.b0.r);
            // state becomes 5 only if every step above succeeds; exceptions are printed and
            // swallowed, and "stop" is logged either way.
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
        // A wrong state is only logged and the call still goes ahead. On an exception state stays
        // unchanged and false is returned.
        if ((this.state != 5) && (this.state != 1))
        {
            Log.d("12345", "prepare not in StateStopped or StateInit: ".concat(String.valueOf(this.state)));
        }
        try
        {
            this.player.F();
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
            this.player.K(true);
            // Set after the call, so a failure leaves state unchanged.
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
        // seekTo never changes state; when the timeline condition below fails, nothing else
        // happens and nothing is logged.
        b0_2 skinHost = this.player;
        int index = skinHost.r();
        skinHost.Q();

        int i = 1;

        s0.a_2.c(index >= 0);
        skinHost.r.T();

        f0_2 timeline = skinHost.b0.a;
        if (timeline.s() || index < timeline.r())
        {
            skinHost.D++;
            if (skinHost.b())
            {
                s0.n.g("ExoPlayerImpl", "seekTo ignored because an ad is playing");

                g0_2.d update = new g0_2.d(skinHost.b0);
                update.a(1);

                b0_2 owner = skinHost.j.b;
                owner.i.j(new s0.o_2(owner, update, 1));
            }
            else
            {
                int j = skinHost.g() != 1 ? 2 : i;

                /* 当前媒体项索引 */
                int currentIndex = skinHost.r();

                x0_2 playbackInfo = skinHost.C(skinHost.b0.f(j), timeline, skinHost.D(timeline, index, position));

                g0_2 internalPlayer = skinHost.k;
                long convertedPosition = x_2.F(position);
                ((s0.t_2.a_2) internalPlayer.i.f(3, new g0_2.g_2(timeline, index, convertedPosition))).b();

                skinHost.O(playbackInfo, 0, 1, true, true, 1, skinHost.x(playbackInfo), currentIndex);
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

            b0_2 skinHost = this.player;
            skinHost.K(false);
            // Modes other than 0 and 1 still run the call above but leave state unchanged.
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
        b0_2 skinHost = this.player;
        skinHost.Q();

        /*
         * 若SurfaceHolder传入是空，则清空已设置的播放器视频的Surface
         */
        if (holder == null)
        {
            skinHost.Q();
            skinHost.I();
            skinHost.L(null);
            skinHost.E(0, 0);
        }
        else
        {
            /*
             * 否则将传入的SurfaceHolder设置为播放器的视频显示区域
             */
            skinHost.I();
            skinHost.P = true;
            skinHost.O = holder;

            /* 注册回调，以便在Surface创建/改变/销毁时收到通知 */
            holder.addCallback(skinHost.v);

            Surface surface = holder.getSurface();

            // A missing or not yet valid surface gets the same calls as a null holder, except that
            // the holder stays stored and registered.
            if ((surface == null || !surface.isValid()))
            {
                skinHost.L(null);
                skinHost.E(0, 0);
            }
            else
            {
                skinHost.L(surface);

                Rect rect = holder.getSurfaceFrame();

                skinHost.E(rect.width(), rect.height());
            }
        }
    }

    /* 设置播放速度；若当前不在播放中，则保持暂停 */
    @Override
    public final void setPlaybackSpeed(float speed)
    {
        b0_2 skinHost = this.player;
        skinHost.Q();
        boolean bool = true;
        x0_2 playbackInfo = skinHost.b0;
        a0_2 parameters = playbackInfo.n;
        parameters = new a0_2(speed, parameters.c);
        this.player.Q();

        // The message and update are sent only when the new parameters differ, so repeating the
        // same speed does nothing here. Only the speed is replaced; parameters.c is carried over.
        if (!this.player.b0.n.equals(parameters))
        {
            playbackInfo = this.player.b0.e(parameters);
            b0_2 skinHost2 = this.player;
            skinHost2.D += 1;
            s0.t_2.a_2 message = (s0.t_2.a_2) skinHost2.k.i.f(4, parameters);
            message.b();
            this.player.O(playbackInfo, 0, 1, false, false, 5, -9223372036854775807L, -1);
        }
        // Only states 3 and 8 skip the K(false) call below.
        if ((this.state != 3) && (this.state != 8))
        {
            bool = false;
        }

        if (!bool)
        {
            b0_2 current = this.player;
            current.K(false);
        }
    }

    /* 设置音调：同设置速度，只换掉参数中的音调 */
    @Override
    public final void setPlaybackPitch(float pitch)
    {
        b0_2 skinHost = this.player;
        skinHost.Q();
        a0_2 parameters = new a0_2(skinHost.b0.n.a, pitch);
        if (!skinHost.b0.n.equals(parameters))
        {
            x0_2 playbackInfo = skinHost.b0.e(parameters);
            skinHost.D += 1;
            ((s0.t_2.a_2) skinHost.k.i.f(4, parameters)).b();
            skinHost.O(playbackInfo, 0, 1, false, false, 5, -9223372036854775807L, -1);
        }
    }

    /* 释放播放器和音效 */
    @Override
    public final void release()
    {
        try
        {
            this.player.G();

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
        b0_2 skinHost = this.player;
        skinHost.Q();

        long ld;

        /* 正在播放广告时，按广告所在时段计算 */
        if (skinHost.b())
        {
            x0_2 playbackInfo = skinHost.b0;
            p0.u periodId = playbackInfo.b;
            playbackInfo.a.j(periodId.a, skinHost.n_3);
            ld = x_2.N(skinHost.n_3.b(periodId.b, periodId.c));
        }
        else
        {
            /* 否则从当前时间轴的媒体项获取 */
            f0_2 timeline = skinHost.m();
            ld = timeline.s() ? -9223372036854775807L : x_2.N(timeline.p(skinHost.r(), skinHost.a).o);
        }
        // The cast keeps only the low 32 bits; the empty-timeline value -9223372036854775807
        // becomes 1.
        return (int) ld;
    }

    @Override
    public final int getCurrentPosition()
    {
        // Narrowed to int, so values beyond Integer.MAX_VALUE wrap.
        int position = (int) this.player.i();

        return position;
    }

    @Override
    public final int getVideoWidth()
    {
        b0_2 skinHost = this.player;

        skinHost.Q();

        int i = skinHost.Z.b;
        return i;
    }

    @Override
    public final int getVideoHeight()
    {
        b0_2 skinHost = this.player;
        skinHost.Q();
        int value = skinHost.Z.c;
        return value;
    }

    /* 释放旧播放器，重新创建播放器和音效 */
    @Override
    public final void recreate()
    {
        // The old player is released before the new one is built, and the old enhancer only after
        // that; the new enhancer is tied to the new player's sessionId.
        b0_2 skinHost = this.player;
        skinHost.G();

        SuperPlayerApplication app = SuperPlayerApplication.instance;
        v0.r_2 builder = new v0.r_2(app);

        s0.a_2.g(!builder.r);
        builder.r = true;
        this.player = new b0_2(builder);

        // Unlike the constructor, this leaves state 0, so setDataSource can follow directly.
        this.state = 0;

        if ((this.loudnessEnhancer != null))
        {
            this.loudnessEnhancer.release();
        }
        /* 为新播放器的音频会话创建响度增强 */
        skinHost = this.player;
        skinHost.Q();
        int sessionId = skinHost.S;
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
                // setTargetGain takes millibels, so gain 5 becomes 500 mB, that is 5 dB.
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
        // Only state 0 is accepted; any other state logs a warning and returns without touching
        // the player.
        if (this.state != 0)
        {
            Log.w("12345", 's' + "etDataSource not in StateIdle: ".concat(String.valueOf(this.state)));
            return;
        }
        try
        {
            p0.r_2 defaultSource = p0.r_2.h;
            p0.r_2.b_2 builder = new p0.r_2.b_2();
            /* 设置媒体 URI */
            Uri uri;
            // A null path is passed on as a null uri rather than rejected here.
            if (path == null)
            {
                uri = null;
                builder.b = uri;
            }
            else
            {
                uri = Uri.parse(path);
                builder.b = uri;
            }

            /* 构建媒体项并交给播放器 */
            p0.r_2 mediaItem = builder.a();
            this.player.t(mediaItem);
            Log.d("12345", "setDataSource:".concat(String.valueOf(path)));
            // An exception leaves state 0, so the call can be retried.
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
        // Each call registers a new adapter around listener.
        b0_2 skinHost = this.player;
        PlayerListenerAdapter adapter = new PlayerListenerAdapter(listener);

        /* 将adapter传入进行添加 */
        skinHost.l.a(adapter);
    }


}
