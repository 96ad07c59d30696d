/*
 * Opens a two-entry popup for the text-to-speech screen: a settings dialog and an engine picker.
 * The dialog edits the speechRate, speechPitch and wordStop fields of WordToSpeechActivity. Rate
 * and pitch reach activity.tts when a slider is released or when the value text is tapped, which
 * resets it to 100. The engine picker lists engineLabels and, on a pick, replaces activity.tts
 * with a new TextToSpeech for the engine at the same index in enginePackages. Later rate and pitch
 * changes therefore go to that new instance.
 */
package com.example.ffmpeg_test;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.SeekBarWithText;

import java.util.ArrayList;
import app.player.MenuAdapter;

import listeners.SpeechProgressListener;

public final class WordToSpeechMenuListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;

    public WordToSpeechMenuListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View anchor) {
        /* 点击后的弹出菜单 */
        popup.PopupMenu menu = new popup.PopupMenu(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();

        // The keys "setting" and "change_engine" select the branch in onItemClick; icon 0 means
        // these entries are text-only.
        items.add(new MenuAdapter.MenuItem("设置", "setting", 0));
        items.add(new MenuAdapter.MenuItem("切换引擎", "change_engine", 0));

        menu.listener = new popup.PopupMenu.PopupMenuListener() {

            @Override
            public final void onItemClick(int position) {
                final MenuAdapter.MenuItem menuItem = menu.getItem(position);
                // A missing item maps to an empty key, which matches neither branch, so the menu
                // simply dismisses.
                String key = (menuItem != null)?menuItem.key: "";
                if(key == "setting"){

                    // The quit button only sets the dialog's handled flag, through
                    // SpeechDialogCloseListener.
                    app.dialog.ConfirmDialog dialog = new app.dialog.ConfirmDialog(WordToSpeechMenuListener.this.activity, R.layout.speech_setting_dialog, 280, 260, false);
                    // The quit button is wired to SpeechDialogCloseListener before the dialog's
                    // other controls are filled.
                    dialog.setButtonListener(R.id.btn_dlg_quit, new SpeechDialogCloseListener(dialog));

                    final SeekBarWithText rateBar = dialog.findViewById(R.id.seekBarSpeechRate);
                    final TextView rateText = dialog.findViewById(R.id.tv_speech_rate_val);
                    // Text and bar are first set from the activity's stored rate, so the dialog
                    // opens on the current value.
                    rateText.setText(android.support.v4.media.AppHelpers.newBuilder("").append(WordToSpeechMenuListener.this.activity.speechRate).toString());
                    rateBar.setProgress(WordToSpeechMenuListener.this.activity.speechRate);
                    rateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // While dragging, only the label follows the bar; the engine is
                            // updated once, on release.
                            rateText.setText(android.support.v4.media.AppHelpers.newBuilder("").append(seekBar.getProgress()).toString());
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            int rate = seekBar.getProgress();
                            rateText.setText("" + rate);
                            WordToSpeechMenuListener.this.activity.speechRate = rate;
                            // Progress is scaled by 1/100 in float: 150 gives 1.5f and 100 gives
                            // 1.0f, the normal rate. Without the 1.0f factor, integer division
                            // would turn 150 into 1.
                            WordToSpeechMenuListener.this.activity.tts.setSpeechRate(rate * 1.0f / 100.0f);
                        }
                    });

                    rateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the value text restores 100, which is a rate of 1.0, and
                            // updates the field, label, bar and engine together.
                            WordToSpeechMenuListener.this.activity.speechRate = 100;
                            rateText.setText("100");
                            rateBar.setProgress(WordToSpeechMenuListener.this.activity.speechRate);
                            WordToSpeechMenuListener.this.activity.tts.setSpeechRate(WordToSpeechMenuListener.this.activity.speechRate * 1.0f / 100.0f);
                        }
                    });

                    final SeekBarWithText pitchBar = dialog.findViewById(R.id.seekBarSpeechPitch);
                    final TextView pitchText = dialog.findViewById(R.id.tv_speech_pitch_val);
                    pitchText.setText(android.support.v4.media.AppHelpers.newBuilder("").append(WordToSpeechMenuListener.this.activity.speechPitch).toString());
                    pitchBar.setProgress(WordToSpeechMenuListener.this.activity.speechPitch);

                    pitchBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            pitchText.setText(android.support.v4.media.AppHelpers.newBuilder("").append(seekBar.getProgress()).toString());
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            int pitch = seekBar.getProgress();
                            pitchText.setText("" + pitch);
                            WordToSpeechMenuListener.this.activity.speechPitch = pitch;
                            // Pitch uses the same percent scale as rate, so 80 gives 0.8f and 100
                            // gives the normal pitch.
                            WordToSpeechMenuListener.this.activity.tts.setPitch(pitch * 1.0f / 100.0f);
                        }
                    });

                    pitchText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WordToSpeechMenuListener.this.activity.speechPitch = 100;
                            pitchText.setText("100");
                            pitchBar.setProgress(WordToSpeechMenuListener.this.activity.speechPitch);
                            WordToSpeechMenuListener.this.activity.tts.setPitch(WordToSpeechMenuListener.this.activity.speechPitch * 1.0f / 100.0f);
                        }
                    });

                    final Switch wordStopSwitch = dialog.findViewById(R.id.switch_speech_word_stop);
                    // The switch starts from activity.wordStop. onClick runs after the toggle, so
                    // isChecked already holds the new state.
                    wordStopSwitch.setChecked(WordToSpeechMenuListener.this.activity.wordStop);

                    wordStopSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WordToSpeechMenuListener.this.activity.wordStop = wordStopSwitch.isChecked();
                        }
                    });

                    // The dialog is shown only after every control has been filled and given its
                    // listener.
                    dialog.show();

                } else if(key == "change_engine") {
                    popup.PopupMenu engineMenu = new popup.PopupMenu(WordToSpeechMenuListener.this.activity, null);

                    ArrayList<MenuAdapter.MenuItem> itemsEng = new ArrayList<>();

                    // Each engine entry gets an empty key, because the choice is resolved by
                    // position. engineLabels and enginePackages must therefore list engines in the
                    // same order.
                    for(String item: WordToSpeechMenuListener.this.activity.engineLabels){
                        android.support.v4.media.AppHelpers.addMenuItem(item, "", 0, itemsEng);
                    }

                    engineMenu.listener = new popup.PopupMenu.PopupMenuListener() {
                        @Override
                        public void onItemLongClick(int position) {

                        }

                        @Override
                        public void onItemClick(int position) {
                            // Both lists are bounds-checked, so a position past either one just
                            // closes the menu.
                            if(position < WordToSpeechMenuListener.this.activity.enginePackages.size() && position < WordToSpeechMenuListener.this.activity.engineLabels.size()) {
                                WordToSpeechActivity speechActivity = WordToSpeechMenuListener.this.activity;
                                String engine = speechActivity.enginePackages.get(position);
                                String label = WordToSpeechMenuListener.this.activity.engineLabels.get(position);
                                TextToSpeech oldTts = speechActivity.tts;
                                // The old instance is stopped and shut down before it is replaced,
                                // so the discarded object no longer holds its connection to its
                                // engine.
                                if (oldTts != null) {
                                    oldTts.stop();
                                    speechActivity.tts.shutdown();
                                }
                                // Setup of the new instance finishes asynchronously, and the
                                // activity, passed as the init listener, receives the result.
                                speechActivity.tts = new TextToSpeech(speechActivity.getApplicationContext(), speechActivity, engine);
                                Toast.makeText(speechActivity, "切换引擎为: " + label, Toast.LENGTH_SHORT).show();
                                // The progress listener belongs to each TextToSpeech instance, so
                                // it must be attached again or utterance events stop after a
                                // switch.
                                speechActivity.tts.setOnUtteranceProgressListener(new SpeechProgressListener(speechActivity));
                                speechActivity.engineName = engine;
                            }
                            // The engine menu closes whether or not an engine was switched.
                            engineMenu.dismiss();
                        }
                    };

                    engineMenu.setItems(itemsEng);
                    // 200 wide, with 40 per engine; for example, three engines give a height of
                    // 120.
                    engineMenu.setSize(200.0F, itemsEng.size() * 40.0F);
                    engineMenu.showAsDropDown(anchor);
                }
                // The top menu closes after either branch; the engine menu shown above is a
                // separate popup and stays open.
                menu.dismiss();
            }

            @Override
            public final void onItemLongClick(int position) {
            }
        };
        menu.setItems(items);
        // 90 wide, and the two entries give a height of 80.
        menu.setSize(90.0F, items.size() * 40.0F);
        menu.showAsDropDown(anchor);

    }
}
