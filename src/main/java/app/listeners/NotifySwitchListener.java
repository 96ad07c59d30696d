package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

import app.player.NotificationController;

/**
 * Settings switch "status notification": saves last_notify_switch as "1" or "0" and shows or
 * cancels the playback notification at once.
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
        } else {
            controller.cancelNotification();
        }
    }
}
