/*
 * Boots HomeActivity against two local HTTP servers and records what its first screen shows. The
 * app server and the drive server are started first, and their base addresses are stored under
 * server_root and pan_root in AppSettings before the activity is built, so start-up reads them.
 * The main looper is then drained for about two seconds. The window, plus any showing dialog
 * centred on top, is drawn into one bitmap and saved as PNG. Both view trees are walked through
 * collectTexts to write every visible non-empty text, one per line.
 */
package com.example.ffmpeg_test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.PanServer;

/**
 * The start (see README): starts the server stand-ins on 127.0.0.1, launches HomeActivity in Robolectric, runs its start-up work, and writes
 * a screenshot of the first screen to target/launch/home.png and the texts it shows to
 * target/launch/home.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The app's server stand-in (stubs/server), on this machine; its data dir is target/app-server.
        AppServer server = AppServer.start(0, new File("target/app-server"));
        // The port is read back from the running server, so the stored address always matches the
        // socket it actually bound, whatever number start was given.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
        // The cloud-drive stand-in, serving target/pan-root.
        File panRoot = new File("target/pan-root");
        // mkdirs runs before start so the served directory exists even on the very first run.
        panRoot.mkdirs();
        PanServer pan = PanServer.start(0, panRoot);
        AppSettings.getInstance().putString("pan_root", "http://127.0.0.1:" + pan.port() + "/");
        // setup() carries the activity through create, start, resume and visible, so its views
        // exist, but work it handed to other threads may still be pending.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Twenty rounds of idle plus a 100 ms sleep give background requests roughly two seconds
        // to finish and post their results, which idle then runs on the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A new user's first start asks for the privacy consent: its dialog, over the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window and decor view, separate from the activity's, so it has to
        // be drawn and walked separately.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            // The translucent black fill is drawn before translating, so it dims the whole screen
            // and not only the dialog's area.
            canvas.drawColor(0xCC000000);
            // Centres the dialog: for a 480-wide screen and a 400-wide dialog, the x offset is
            // (480 - 400) / 2 = 40.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File dir = new File("target/launch");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        // Screen texts come first and the dialog's follow, the same order in which they were
        // drawn.
        collectTexts(root, texts);
        if (top != null) {
            collectTexts(top, texts);
        }
        try (PrintWriter writer = new PrintWriter(new File(dir, "home.txt"), "UTF-8")) {
            for (String text : texts) {
                writer.println(text);
                System.out.println("shown: " + text);
            }
        }
        System.out.println("screenshot: " + new File(dir, "home.png").getAbsolutePath());
        server.stop();
        pan.stop();
    }

    /**
     * Depth-first walk in child order. A hidden or fully off-screen view is skipped together with
     * its whole subtree, so its children are never visited even if they are visible themselves.
     */
    private static void collectTexts(View view, List<String> texts) {
        // Only what is on screen: the pager's other pages lie outside it.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews, such as blank labels, add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
