package app.listeners;

import com.example.ffmpeg_test.Util.AppHelper;

public final class SuperPlayerTask implements Runnable {

    public final String key;

    @Override
    public final void run() {
        AppHelper.copyFile(this.key, AppHelper.getDirectory("superplayer"));
    }

    public SuperPlayerTask(String key) {
        this.key = key;
    }
}
