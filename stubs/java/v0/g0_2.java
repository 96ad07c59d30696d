package v0;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import p0.a0_2;
import p0.f0_2;
import p0.k0_2;
import p0.u;

import s0.o_2;
import s0.t_2;
import s0.x_2;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): ExoPlayerImplInternal, the playback
 * side. It runs the commands sent to i on the application Looper, reads the media (WAV duration from
 * its RIFF header, other files through MediaMetadataRetriever), keeps the playback clock in its
 * PlaybackInfo, schedules the end for the remaining time / speed, and reports each new state back.
 */
public final class g0_2 implements Handler.Callback
{
    static final int MSG_PREPARE = 0;
    static final int MSG_SET_PLAY_WHEN_READY = 1;
    static final int MSG_DO_SOME_WORK = 2;
    static final int MSG_SEEK_TO = 3;
    static final int MSG_SET_PLAYBACK_PARAMETERS = 4;
    static final int MSG_STOP = 6;
    static final int MSG_SET_MEDIA_ITEM = 17;

    /* handler */
    public final t_2 i;

    private final Handler handler;

    private final Context context;

    private final UpdateListener listener;

    private x0_2 info;

    private boolean released;

    g0_2(Context context, Looper looper, UpdateListener listener, x0_2 info)
    {
        this.context = context;
        this.listener = listener;
        this.info = info;
        this.handler = new Handler(looper, this);
        this.i = new t_2(this.handler);
    }

    void release()
    {
        this.released = true;
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (this.released)
        {
            return true;
        }
        int acks = 1;
        switch (msg.what)
        {
            case MSG_SET_MEDIA_ITEM:
                f0_2 timeline = (f0_2) msg.obj;
                this.info = this.info.withPosition(timeline, new u(timeline.uid), 0);
                if (this.info.playbackState != 1)
                {
                    load();
                }
                break;
            case MSG_PREPARE:
                this.info = this.info.withError(null);
                if (this.info.a.s())
                {
                    this.info = this.info.f(4);
                }
                else
                {
                    load();
                }
                break;
            case MSG_SET_PLAY_WHEN_READY:
                this.info = this.info.withPlayWhenReady((Boolean) msg.obj);
                break;
            case MSG_SEEK_TO:
                g_2 seek = (g_2) msg.obj;
                long positionUs = Math.max(0, seek.windowPositionUs);
                long durationUs = this.info.a.durationUs;
                if (durationUs != x_2.TIME_UNSET)
                {
                    positionUs = Math.min(positionUs, durationUs);
                }
                this.info = this.info.withPosition(this.info.a, this.info.b, positionUs);
                if (this.info.playbackState != 1)
                {
                    this.info = this.info.f(this.info.a.s() || positionUs == durationUs ? 4 : 3);
                }
                break;
            case MSG_SET_PLAYBACK_PARAMETERS:
                this.info = this.info.e((a0_2) msg.obj);
                break;
            case MSG_STOP:
                this.info = this.info.f(1);
                break;
            case MSG_DO_SOME_WORK:
                // The end was due: ended if the clock reached the duration, else wait on.
                if (this.info.playbackState == 3 && this.info.estimatedPositionUs() >= this.info.a.durationUs)
                {
                    this.info = this.info.f(4);
                    acks = 0;
                    break;
                }
                scheduleEnd();
                return true;
            default:
                return false;
        }
        scheduleEnd();
        d update = new d(this.info);
        update.a(acks);
        this.listener.a(update);
        return true;
    }

    /* While playing with a known duration, wakes up when the position reaches it. */
    private void scheduleEnd()
    {
        this.handler.removeMessages(MSG_DO_SOME_WORK);
        long durationUs = this.info.a.durationUs;
        if (this.info.playbackState == 3 && this.info.playWhenReady && durationUs != x_2.TIME_UNSET)
        {
            long remainingUs = durationUs - this.info.estimatedPositionUs();
            long delayMs = (long) Math.ceil(remainingUs / 1000.0 / this.info.n.a);
            this.handler.sendEmptyMessageDelayed(MSG_DO_SOME_WORK, Math.max(0, delayMs));
        }
    }

    /* Reads the media item's duration and video size: READY (ENDED at its end), or IDLE with the error. */
    private void load()
    {
        f0_2 timeline = this.info.a;
        Uri uri = timeline.mediaItem.uri;
        long durationUs = x_2.TIME_UNSET;
        int width = 0;
        int height = 0;
        try (DataInputStream in = new DataInputStream(open(uri)))
        {
            byte[] head = new byte[12];
            int n = 0;
            int read;
            while (n < 12 && (read = in.read(head, n, 12 - n)) > 0)
            {
                n += read;
            }
            if (n == 12 && new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    && new String(head, 8, 4, StandardCharsets.US_ASCII).equals("WAVE"))
            {
                durationUs = wavDurationUs(in);
            }
            else
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try
                {
                    if (uri.getScheme() == null || "file".equals(uri.getScheme()))
                    {
                        retriever.setDataSource(uri.getPath());
                    }
                    else
                    {
                        retriever.setDataSource(this.context, uri);
                    }
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    durationUs = duration == null ? x_2.TIME_UNSET : Long.parseLong(duration) * 1000;
                    width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
                finally
                {
                    retriever.release();
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            Log.e("ExoPlayerImplInternal", "Playback error", e);
            this.info = this.info.withError(e).f(1);
            return;
        }
        long positionUs = this.info.estimatedPositionUs();
        if (durationUs != x_2.TIME_UNSET)
        {
            positionUs = Math.min(positionUs, durationUs);
        }
        f0_2 loaded = new f0_2(timeline.uid, timeline.mediaItem, durationUs);
        this.info = this.info.withPosition(loaded, this.info.b, positionUs).f(positionUs == durationUs ? 4 : 3);

        k0_2 size = new k0_2(width, height);
        b0_2 owner = this.listener.b;
        owner.i.j(() -> owner.onVideoSizeChanged(size));
    }

    private InputStream open(Uri uri) throws IOException
    {
        if (uri.getScheme() == null || "file".equals(uri.getScheme()))
        {
            return new FileInputStream(uri.getPath());
        }
        return this.context.getContentResolver().openInputStream(uri);
    }

    /* After "RIFF" size "WAVE": the data chunk's size over the fmt chunk's byte rate. */
    private static long wavDurationUs(DataInputStream in) throws IOException
    {
        byte[] header = new byte[8];
        long byteRate = 0;
        while (true)
        {
            in.readFully(header);
            String id = new String(header, 0, 4, StandardCharsets.US_ASCII);
            long size = le32(header, 4);
            if (id.equals("data"))
            {
                if (byteRate == 0)
                {
                    throw new IOException("WAV data chunk before its fmt chunk");
                }
                return size * 1000000L / byteRate;
            }
            byte[] body = new byte[(int) (size + (size & 1))];
            in.readFully(body);
            if (id.equals("fmt ") && size >= 12)
            {
                byteRate = le32(body, 8);
            }
        }
    }

    private static long le32(byte[] bytes, int offset)
    {
        return (bytes[offset] & 0xFFL) | (bytes[offset + 1] & 0xFFL) << 8
                | (bytes[offset + 2] & 0xFFL) << 16 | (bytes[offset + 3] & 0xFFL) << 24;
    }

    private static int parseInt(String value)
    {
        return value == null ? 0 : Integer.parseInt(value);
    }

    /* PlaybackInfoUpdateListener: hands each update to the player's own thread. */
    public static final class UpdateListener
    {
        /* the player */
        public final b0_2 b;

        UpdateListener(b0_2 player)
        {
            this.b = player;
        }

        void a(d update)
        {
            this.b.i.j(new o_2(this.b, update, 1));
        }
    }

    /* PlaybackInfoUpdate: a new PlaybackInfo and how many sent commands it acknowledges. */
    public static final class d
    {
        public final x0_2 playbackInfo;

        public int operationAcks;

        public d(x0_2 playbackInfo)
        {
            this.playbackInfo = playbackInfo;
        }

        /* incrementPendingOperationAcks */
        public void a(int count)
        {
            this.operationAcks += count;
        }
    }

    /* SeekPosition */
    public static final class g_2
    {
        final f0_2 timeline;

        final int windowIndex;

        final long windowPositionUs;

        public g_2(f0_2 timeline, int windowIndex, long windowPositionUs)
        {
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.windowPositionUs = windowPositionUs;
        }
    }
}
