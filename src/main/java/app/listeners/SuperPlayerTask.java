/*
 * Copies the file at the given path into the app's "superplayer" directory. As a Runnable it can
 * be run on a background thread.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.AppHelper;

public final class SuperPlayerTask implements Runnable {

    public final String sourcePath;

    @Override
    public final void run() {
        AppHelper.copyFile(this.sourcePath, AppHelper.getDirectory("superplayer"));
    }

    public SuperPlayerTask(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
