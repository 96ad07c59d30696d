/*
 * Wires the speech screen's buttons to listener objects, each handed this activity so they share
 * its public fields: tts, speaking, saveName, savedPath, processingDialog, rate and pitch. The
 * TextToSpeech engine is created after the buttons, reports readiness through onInit, and reports
 * each utterance's end to SpeechProgressListener. The engine is stopped and shut down in
 * onDestroy.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ConfirmDialog;
import app.listeners.DialogCallbackAdapter;
import app.listeners.FileNameClickListener;
import app.listeners.OpenSpeechFileClickListener;
import app.listeners.SpeakClickListener;
import app.listeners.SpeechSaveClickListener;
import app.listeners.UpdateProConfirmListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.util.ArrayList;

import listeners.SpeechProgressListener;
import per.goweii.actionbarex.ActionBarEx;

/**
 * The text-to-speech screen: speaks the typed text with the chosen engine, saves it as an audio
 * file in the "speech" directory, and opens the list of saved files. The title bar's menu holds
 * the speech settings and the engine switch. A Pro feature: without Pro, speak and save show the
 * upgrade dialog.
 */
public class WordToSpeechActivity extends ToolbarActivity implements TextToSpeech.OnInitListener {
    /**
     * Null until onCreate builds it, which is why onInit and onDestroy check it first.
     */
    public TextToSpeech tts;
    /** Package name of the engine in use. */
    public String engineName;
    /**
     * Cleared by SpeechProgressListener when the speak utterance ends or fails.
     */
    public boolean speaking;
    /** Also make spaces into pauses (commas) when speaking. */
    public boolean wordStop;
    /** The name (without ".mp3") for saved files; empty for the dated default. */
    public String saveName = "";
    /**
     * The path SpeechProgressListener puts in its success toast once the save_file utterance is
     * done.
     */
    public String savedPath;
    /**
     * Dismissed by SpeechProgressListener when the save_file utterance ends, if it is set.
     */
    public ConfirmDialog processingDialog;
    /** Speech rate and pitch in percent of normal. */
    public int speechRate = 100;
    public int speechPitch = 100;
    /** The installed engines: labels and package names at the same positions. */
    public final ArrayList<String> engineLabels = new ArrayList<>();
    public final ArrayList<String> enginePackages = new ArrayList<>();
    /** The speak/stop button. */
    public TextView speakButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_word_to_speech);
        ThemeUtil.applyLightStatusBar(this);
        title = "文字转语音";
        actionBarId = R.id.word_to_speech_abc;
        setupActionBar();

        // The more button lives inside the ActionBarEx title bar, so it is fetched through the bar
        // and made visible here.
        View menuView = ((ActionBarEx) findViewById(R.id.word_to_speech_abc)).getView(R.id.btn_menu_more);
        menuView.setOnClickListener(new WordToSpeechMenuListener(this));
        menuView.setVisibility(View.VISIBLE);

        EditText textEdit = findViewById(R.id.edit_speech_text);
        speakButton = findViewById(R.id.btn_speech_speak);
        speakButton.setOnClickListener(new SpeakClickListener(this, textEdit, speakButton));
        findViewById(R.id.btn_speech_save).setOnClickListener(new SpeechSaveClickListener(this, textEdit));
        EditText nameEdit = findViewById(R.id.edit_speech_file_name);
        findViewById(R.id.btn_speech_file_name).setOnClickListener(new FileNameClickListener(this, nameEdit));
        findViewById(R.id.btn_speech_files).setOnClickListener(new OpenSpeechFileClickListener(this));

        // Engine start-up is asynchronous and is answered through onInit on this activity, so rate
        // and pitch are applied there rather than here.
        tts = new TextToSpeech(getApplicationContext(), this);
        tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
        // engineName starts as the system default engine's package. The two lists are filled
        // pairwise in the engines' order, so position i of each describes the same engine.
        engineName = tts.getDefaultEngine();
        for (TextToSpeech.EngineInfo engine : tts.getEngines()) {
            engineLabels.add(engine.label);
            enginePackages.add(engine.name);
        }
    }

    /** The engine is ready: it gets the current rate and pitch (a switched engine starts at normal). */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && tts != null) {
            // Percent becomes the engine's multiplier; for example, speechRate 150 gives 1.5, and
            // 100 gives normal speed 1.0.
            tts.setSpeechRate(speechRate / 100.0f);
            tts.setPitch(speechPitch / 100.0f);
        }
    }

    /**
     * The Pro gate of speak and save: without Pro (expire_state 1) it shows the upgrade dialog and
     * answers true, so the action is not done.
     */
    public static boolean isUnavailable(WordToSpeechActivity activity) {
        // Any other value of expire_state, including the default 0 when the key is unset, lets
        // speaking and saving go ahead.
        if (AppSettings.getInstance().getInt("expire_state", 0) != 1) {
            return false;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.vip_tip_toast, 300, 180, true);
        ((TextView) dialog.findViewById(R.id.ToastContent)).setText("提示");
        ((TextView) dialog.findViewById(R.id.ToastContentSub)).setText("文字转语音为Pro版功能\n升级为Pro版后使用");
        ((TextView) dialog.findViewById(R.id.toast_ok)).setText("升级为Pro版");
        // The upgrade button goes to UpdateProConfirmListener and the quit button to
        // DialogCallbackAdapter, both given this dialog.
        dialog.setButtonListener(R.id.toast_ok, new UpdateProConfirmListener(activity, dialog));
        dialog.setButtonListener(R.id.toast_quit, new DialogCallbackAdapter(dialog));
        dialog.show();
        // True tells the caller to stop; the dialog is already on screen by now.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop ends any utterance in progress before shutdown releases the engine; tts is null if
        // onCreate never reached its creation.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
}
