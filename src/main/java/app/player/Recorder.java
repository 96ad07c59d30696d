/*
 * Lazily created singleton that only holds recording fields: a flag, an output path and a
 * MediaRecorder, none of them set here.
 */
package app.player;

import android.media.MediaRecorder;

public final class Recorder {

    public static Recorder instance = null;

    public static Recorder getInstance() {
        if (Recorder.instance == null) {
            Recorder.instance = new Recorder();
        }
        return instance;
    }

    public boolean recording = false;
    public String outputPath;
    public MediaRecorder recorder;

    public Recorder() {

    }
}
