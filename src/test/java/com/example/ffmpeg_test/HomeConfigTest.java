package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.x_2;

import com.example.ffmpeg_test.Util.AppSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void homeFetchesTheRemoteConfigIntoTheStoreAndAnnouncesIt() throws Exception {
        File data = folder.newFolder("server");
        Files.write(new File(data, "config.json").toPath(), ("{\"backgroundService\":{\"disable\":1},"
                + "\"playFile\":{\"disable\":0},\"AIParse\":{\"disable\":1},\"payType\":{\"type\":2},"
                + "\"payDlgTip\":1,\"noEventTrack\":[\"tip\"]}").getBytes("UTF-8"));
        AppServer server = AppServer.start(0, data);
        try {
            AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            long deadline = System.currentTimeMillis() + 5000;
            while (activity.configVersion == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("1", x_2.b().d("backgroundService"));
            assertEquals("2", x_2.b().d("payType"));
            assertTrue(x_2.b().b.containsKey("tip"));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertTrue(sent.stream().anyMatch(i -> "ActionConfigDataChanged".equals(i.getAction())));
        } finally {
            server.stop();
        }
    }
}
