package androidx.media3.exoplayer;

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

import androidx.media3.common.MediaPeriodId;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.common.util.Util;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): ExoPlayerImplInternal, the playback
 * side. It runs the commands sent to handler on the application Looper, reads the media (WAV duration from
 * its RIFF header, other files through MediaMetadataRetriever), keeps the playback clock in its
 * PlaybackInfo, schedules the end for the remaining time / speed, and reports each new state back.
 */
public final class ExoPlayerImplInternal implements Handler.Callback
{
    static final int MSG_PREPARE = 0;
    static final int MSG_SET_PLAY_WHEN_READY = 1;
    static final int MSG_DO_SOME_WORK = 2;
    static final int MSG_SEEK_TO = 3;
    static final int MSG_SET_PLAYBACK_PARAMETERS = 4;
    static final int MSG_STOP = 6;
    static final int MSG_SET_MEDIA_ITEM = 17;

    public final SystemHandlerWrapper handler;

    private final Handler systemHandler;

    private final Context context;

    private final PlaybackInfoUpdateListener listener;

    private PlaybackInfo info;

    private boolean released;

    ExoPlayerImplInternal(Context context, Looper looper, PlaybackInfoUpdateListener listener, PlaybackInfo info)
    {
        this.context = context;
        this.listener = listener;
        this.info = info;
        // Media3 runs its internal player on a separate playback thread; here the handler uses the
        // application Looper, so each command runs only after the calling method returns.
        this.systemHandler = new Handler(looper, this);
        this.handler = new SystemHandlerWrapper(this.systemHandler);
    }

    /**
     * Media3 waits here for the playback thread to finish releasing; this stub only drops queued
     * messages and ignores any that come later.
     */
    void release()
    {
        this.released = true;
        this.systemHandler.removeCallbacksAndMessages(null);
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
                Timeline timeline = (Timeline) msg.obj;
                this.info = this.info.withPosition(timeline, new MediaPeriodId(timeline.uid), 0);
                if (this.info.playbackState != 1)
                {
                    load();
                }
                break;
            case MSG_PREPARE:
                this.info = this.info.withError(null);
                if (this.info.timeline.isEmpty())
                {
                    this.info = this.info.copyWithPlaybackState(4);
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
                SeekPosition seek = (SeekPosition) msg.obj;
                long positionUs = Math.max(0, seek.windowPositionUs);
                long durationUs = this.info.timeline.durationUs;
                if (durationUs != Util.TIME_UNSET)
                {
                    positionUs = Math.min(positionUs, durationUs);
                }
                this.info = this.info.withPosition(this.info.timeline, this.info.periodId, positionUs);
                if (this.info.playbackState != 1)
                {
                    // A Media3 seek passes through BUFFERING; here the state becomes READY at
                    // once, or ENDED at the duration or on an empty timeline.
                    this.info = this.info.copyWithPlaybackState(this.info.timeline.isEmpty() || positionUs == durationUs ? 4 : 3);
                }
                break;
            case MSG_SET_PLAYBACK_PARAMETERS:
                this.info = this.info.copyWithPlaybackParameters((PlaybackParameters) msg.obj);
                break;
            case MSG_STOP:
                this.info = this.info.copyWithPlaybackState(1);
                break;
            case MSG_DO_SOME_WORK:
                // The end was due: ended if the clock reached the duration, else wait on.
                if (this.info.playbackState == 3 && this.info.estimatedPositionUs() >= this.info.timeline.durationUs)
                {
                    this.info = this.info.copyWithPlaybackState(4);
                    acks = 0;
                    break;
                }
                scheduleEnd();
                return true;
            default:
                return false;
        }
        scheduleEnd();
        PlaybackInfoUpdate update = new PlaybackInfoUpdate(this.info);
        update.incrementPendingOperationAcks(acks);
        this.listener.onPlaybackInfoUpdate(update);
        return true;
    }

    /* While playing with a known duration, wakes up when the position reaches it. */
    private void scheduleEnd()
    {
        // Media3 repeats its work message at short intervals while playing; this stub wakes once,
        // when the clock should reach the duration.
        this.systemHandler.removeMessages(MSG_DO_SOME_WORK);
        long durationUs = this.info.timeline.durationUs;
        if (this.info.playbackState == 3 && this.info.playWhenReady && durationUs != Util.TIME_UNSET)
        {
            long remainingUs = durationUs - this.info.estimatedPositionUs();
            long delayMs = (long) Math.ceil(remainingUs / 1000.0 / this.info.playbackParameters.speed);
            this.systemHandler.sendEmptyMessageDelayed(MSG_DO_SOME_WORK, Math.max(0, delayMs));
        }
    }

    /* Reads the media item's duration and video size: READY (ENDED at its end), or IDLE with the error. */
    private void load()
    {
        Timeline timeline = this.info.timeline;
        Uri uri = timeline.mediaItem.uri;
        long durationUs = Util.TIME_UNSET;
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
                    durationUs = duration == null ? Util.TIME_UNSET : Long.parseLong(duration) * 1000;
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
            this.info = this.info.withError(e).copyWithPlaybackState(1);
            return;
        }
        long positionUs = this.info.estimatedPositionUs();
        if (durationUs != Util.TIME_UNSET)
        {
            positionUs = Math.min(positionUs, durationUs);
        }
        Timeline loaded = new Timeline(timeline.uid, timeline.mediaItem, durationUs);
        // Media3 stays BUFFERING until enough media is loaded; here the state goes straight to
        // READY, or to ENDED when the position already equals the duration.
        this.info = this.info.withPosition(loaded, this.info.periodId, positionUs).copyWithPlaybackState(positionUs == durationUs ? 4 : 3);

        VideoSize size = new VideoSize(width, height);
        ExoPlayerImpl owner = this.listener.player;
        owner.playbackInfoUpdateHandler.post(() -> owner.onVideoSizeChanged(size));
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
    public static final class PlaybackInfoUpdateListener
    {
        public final ExoPlayerImpl player;

        PlaybackInfoUpdateListener(ExoPlayerImpl player)
        {
            this.player = player;
        }

        void onPlaybackInfoUpdate(PlaybackInfoUpdate update)
        {
            this.player.playbackInfoUpdateHandler.post(new PlaybackInfoUpdateRunnable(this.player, update, 1));
        }
    }

    /* PlaybackInfoUpdate: a new PlaybackInfo and how many sent commands it acknowledges. */
    public static final class PlaybackInfoUpdate
    {
        public final PlaybackInfo playbackInfo;

        public int operationAcks;

        public PlaybackInfoUpdate(PlaybackInfo playbackInfo)
        {
            this.playbackInfo = playbackInfo;
        }

        public void incrementPendingOperationAcks(int count)
        {
            this.operationAcks += count;
        }
    }

    public static final class SeekPosition
    {
        final Timeline timeline;

        final int windowIndex;

        final long windowPositionUs;

        public SeekPosition(Timeline timeline, int windowIndex, long windowPositionUs)
        {
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.windowPositionUs = windowPositionUs;
        }
    }
}
