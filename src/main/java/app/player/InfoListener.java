/*
 * Ignores every MediaPlayer info event; returning false marks each as unhandled.
 */
package app.player;

import android.media.MediaPlayer;

public final class InfoListener implements MediaPlayer.OnInfoListener {

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
