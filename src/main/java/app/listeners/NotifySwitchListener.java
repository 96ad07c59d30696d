/*
 * Reacts to a settings switch by saving its state and driving the NotificationController singleton
 * straight away. The controller is fetched with the application context rather than the activity.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.SettingActivity;

import app.player.NotificationController;

/**
 * Settings switch "status notification": saves last_notify_switch as "1" or "0" and shows or
 * cancels the playback notification at once (shown with the playing file's state).
 */
public final class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public NotifySwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.putString("last_notify_switch", isChecked ? "1" : "0");
        NotificationController controller = NotificationController.getInstance(activity.getApplicationContext());
        if (isChecked) {
            controller.refresh();
            PlayerController player = PlayerController.getInstance(activity);
            // PlayerController is fetched with the activity; its isPlaying and dataSource give the
            // state shown.
            controller.updatePlayback(player.isPlaying(), player.dataSource);
        } else {
            // Unchecking only cancels the notification; nothing here stops playback.
            controller.cancelNotification();
        }
    }
}
