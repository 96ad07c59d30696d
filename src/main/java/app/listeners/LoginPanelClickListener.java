/*
 * Switches the login screen into login mode: it shows the login input and button panels, hides
 * both register panels and sets the switch button's label. Only visibility and text change, so
 * anything typed into either panel stays.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

public final class LoginPanelClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final TextView switchButton;

    @Override
    public final void onClick(View view) {
        activity.findViewById(R.id.panel_login_input).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.panel_login_click).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.panel_register_click).setVisibility(View.GONE);
        activity.findViewById(R.id.panel_register_input).setVisibility(View.GONE);
        switchButton.setText("登录");
    }

    public LoginPanelClickListener(LoginActivity activity, TextView switchButton) {
        this.activity = activity;
        this.switchButton = switchButton;
    }
}
