/*
 * Helpers shared by the Robolectric tests. waitFor polls a condition while running the main
 * looper's queued work, so callbacks posted from worker threads get delivered. wav writes a silent
 * PCM WAV file of a chosen length for tests that need playable audio.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** What the tests share: waiting for answers from worker threads, and the WAV files they play. */
public final class TestFiles {
    private TestFiles() {
    }

    public interface Condition {
        boolean test() throws Exception;
    }

    /** Idles the main looper until the condition holds; fails after 5 s. */
    public static void waitFor(Condition condition) throws Exception {
        // The condition is checked once more after the loop, so a timeout fails the assert, and a
        // condition met on the last idle still passes. The condition can be called many times, so
        // it should only read state.
        long deadline = System.currentTimeMillis() + 5000;
        // Idling before the first check runs callbacks that were already posted, so a condition
        // that is already met returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.test() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met within 5 s", condition.test());
    }

    /** Writes a silent 8 kHz 16-bit mono WAV of the given seconds. */
    public static File wav(File file, int seconds) throws Exception {
        // 8000 samples per second times 2 bytes per sample is 16000 bytes per second. For example,
        // 2 seconds gives 32000 data bytes.
        int data = 16000 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian, but DataOutputStream writes big-endian, so every
            // number is byte-reversed. The RIFF size is 36 + data: 4 bytes for WAVE, 24 for the
            // fmt chunk and 8 for the data chunk header. For 2 seconds that is 32036.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            // All bytes are zero, which is silence for 16-bit PCM.
            out.write(new byte[data]);
        }
        return file;
    }
}
