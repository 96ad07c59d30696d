/*
 * Tests of the text-to-speech screen, opened from the home screen after the licence answer has
 * arrived. Each test runs a local AppServer pointed to through AppSettings. openSpeechPage
 * finishes the engine's start-up by hand, and engine() reads the Robolectric shadow of the page's
 * current TextToSpeech, so it sees a replaced engine. The tests cover naming and listing saved
 * files, the settings dialog and engine switch reached through the popup menu, and the upgrade
 * dialog that blocks speaking and saving.
 */
package com.example.ffmpeg_test;

import static com.example.ffmpeg_test.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;

/**
 * The text-to-speech screen, opened from the player page's 朗读 button behind the licence check:
 * the stand-in refuses, so speak and save show the upgrade dialog; the rest works.
 */
@RunWith(RobolectricTestRunner.class)
public class WordToSpeechTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0, folder.newFolder("server"));
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theFileNameIsSetAndTheSavedFilesListPlays() throws Exception {
        WordToSpeechActivity page = openSpeechPage();
        ((EditText) page.findViewById(R.id.edit_speech_file_name)).setText("lesson1");
        // The name is taken only when the button is tapped, and it is kept in saveName.
        page.findViewById(R.id.btn_speech_file_name).performClick();
        assertEquals("设置文件名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("lesson1", page.saveName);

        // Files already in the speech folder (the list itself is not gated).
        File named = new File(AppHelper.getDirectory("speech"), "lesson1.mp3");
        File dated = new File(AppHelper.getDirectory("speech"), "speech-2024-01-02-03-04-05.mp3");
        // The dated file is created first. Robolectric's MediaPlayer needs media info registered
        // for every path it plays, here 1000 ms long with no preparation delay, or setting the
        // source fails.
        for (File file : new File[]{dated, named}) {
            new FileOutputStream(file).close();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        page.findViewById(R.id.btn_speech_files).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        SpeechFileActivity files = Robolectric.buildActivity(SpeechFileActivity.class, intent).setup().get();
        ListView list = files.findViewById(R.id.lv_speech_file);
        // Both files are listed, and lesson1.mp3 comes first even though it was created second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("lesson1.mp3", list.getAdapter().getItem(0));
        assertEquals(dated.getName(), list.getAdapter().getItem(1));
        // Tapping a row starts the page's player on that file.
        shadowOf(list).performItemClick(0);
        assertTrue(files.player.isPlaying());
    }

    @Test
    public void settingsDialogChangesRatePitchAndWordPauseAndAnEngineSwitchRecreatesIt() throws Exception {
        // A service answering the TTS engine intent is registered, so the engine list has an entry
        // whose package the switch test checks later.
        ComponentName service = new ComponentName("com.example.voice", "com.example.voice.VoiceService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service, filter);
        WordToSpeechActivity page = openSpeechPage();

        page.findViewById(R.id.btn_menu_more).performClick();
        // Row 0 of the more menu opens the settings dialog.
        pickMenuRow(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar rate = dialog.findViewById(R.id.seekBarSpeechRate);
        rate.setProgress(150);
        ((ShadowSeekBar) Shadow.extract(rate)).getOnSeekBarChangeListener().onStopTrackingTouch(rate);
        assertEquals(150, page.speechRate);
        assertEquals("150", ((TextView) dialog.findViewById(R.id.tv_speech_rate_val)).getText().toString());
        SeekBar pitch = dialog.findViewById(R.id.seekBarSpeechPitch);
        pitch.setProgress(80);
        ((ShadowSeekBar) Shadow.extract(pitch)).getOnSeekBarChangeListener().onStopTrackingTouch(pitch);
        assertEquals(80, page.speechPitch);
        // Tapping the pitch value resets pitch to 100, in the field and on the seek bar alike.
        dialog.findViewById(R.id.tv_speech_pitch_val).performClick();
        assertEquals(100, page.speechPitch);
        assertEquals(100, pitch.getProgress());
        dialog.findViewById(R.id.switch_speech_word_stop).performClick();
        assertTrue(page.wordStop);
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        assertFalse(dialog.isShowing());

        // The old engine is kept to check later. Row 1 of the more menu opens the engine list, and
        // row 0 picks the registered engine. The old engine is shut down, a new TextToSpeech
        // replaces it, and a toast names the switch.
        TextToSpeech old = page.tts;
        page.findViewById(R.id.btn_menu_more).performClick();
        pickMenuRow(1);
        pickMenuRow(0);
        assertTrue(((ShadowTextToSpeech) Shadow.extract(old)).isShutdown());
        assertNotSame(old, page.tts);
        assertEquals("com.example.voice", page.engineName);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("切换引擎为: "));
    }

    @Test
    public void withoutProSpeakAndSaveShowTheUpgradeDialog() throws Exception {
        WordToSpeechActivity page = openSpeechPage();
        ((EditText) page.findViewById(R.id.edit_speech_text)).setText("hello");
        // Without Pro, speak sends nothing to the engine and shows the upgrade dialog instead. Its
        // quit button only closes it.
        page.findViewById(R.id.btn_speech_speak).performClick();
        assertNull(engine(page).getLastSpokenText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("升级为Pro版", ((TextView) dialog.findViewById(R.id.toast_ok)).getText().toString());
        dialog.findViewById(R.id.toast_quit).performClick();
        assertFalse(dialog.isShowing());

        // Save is gated the same way: nothing is synthesized and savedPath stays null. The
        // dialog's ok button closes it and starts UpdateProActivity.
        page.findViewById(R.id.btn_speech_save).performClick();
        assertNull(engine(page).getLastSynthesizeToFileText());
        assertNull(page.savedPath);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.toast_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(UpdateProActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts the app and waits for its licence answer (the stand-in refuses: expired). Opens the
     * speech screen from the player page's 朗读 button, and the engine reports it is ready.
     */
    private static WordToSpeechActivity openSpeechPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The page opens only after expire_state becomes 1, so the licence answer is already in
        // when speak and save check it.
        waitFor(() -> AppSettings.getInstance().getInt("expire_state", 0) == 1);
        home.findViewById(R.id.btn_home_speech).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        WordToSpeechActivity page = Robolectric.buildActivity(WordToSpeechActivity.class, intent).setup().get();
        // The engine's start-up is completed by passing SUCCESS to the listener the page gave it.
        engine(page).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return page;
    }

    private static ShadowTextToSpeech engine(WordToSpeechActivity page) {
        // Reads page.tts at call time, so after an engine switch it gives the new engine's shadow.
        return Shadow.extract(page.tts);
    }

    /** Taps a row of the popup menu shown last. */
    private static void pickMenuRow(int row) {
        // Idling lets the popup appear. measure(0, 0) uses unspecified sizes, and the 400 by 400
        // layout creates the rows that are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView();
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        list.getChildAt(row).performClick();
    }
}
