/*
 * Validates the login form on click and posts uid, email and password to /login only when every
 * check passes. The checks run in order: empty fields, 30 or more characters, a space, then the
 * address pattern; the first failure picks the toast text. On success the anonymous callback
 * stores the expiry time and last user name, broadcasts LoginRegisterRet with the name and
 * finishes the activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity){
        this.activity = loginActivity;
    }
    @Override public final void onClick(View v){

        TextView emailText = this.activity.findViewById(R.id.login_email);
        final String  email = emailText.getText().toString();
        TextView userPswText = this.activity.findViewById(R.id.login_password);
        final  String password = userPswText.getText().toString();

        String msg;
        // Lengths are read from the TextViews themselves, so a field holding only spaces is not
        // empty here and is caught by the space check instead.
        if (emailText.length() == 0 || userPswText.length() == 0) {
            msg = "邮箱或密码为空";
        }else if (email.length() >= 30) {
        msg ="邮箱过长";
        }else if (email.contains(" ")) {
            msg="不能包含空格,特别注意首尾是否包含空格";
        }
        // The name before @ needs two pairs of neighbouring word characters (the lookahead). No
        // quantifier is nested, so a long mistyped address is refused at once.
        else if(email.matches("^(?=[\\w.-]*?\\w\\w(\\w|[\\w.-]*?\\w\\w))\\w+([-.][A-Za-z0-9]\\w*)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$")){

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("uid", this.activity.uid);
                jsonObj.put("email", email);
                jsonObj.put("password", password);
                // The name is stored on the activity before the request goes out, and the success
                // branch reads it back from the activity rather than from the local email.
                this.activity.userName = email;
            } catch (JSONException e1) { e1.printStackTrace(); }
            ApiCallback pResponse = new LoginRequestCallback.Listener(this) {
                @Override public final void onFailure(int i, String s){
                    LoginClickListener.this.activity.runOnUiThread(new LoginNetworkErrorToastTask(this, s));
                    return;
                }
                @Override public final void onResponse(int i, String s){
                    // Any nonzero result is treated as a data error: the server text is toasted
                    // and the login screen stays open.
                    if (i != 0){
                        LoginClickListener.this.activity.runOnUiThread(new DataErrorToastRunnable(this, s));
                    } else {

                        // expireTime is saved as its decimal string under expire_time; for example
                        // 12345 is stored as "12345".
                        long expireTime = ApiClient.getLong(s, "expireTime");
                        AppSettings.getInstance().putString("expire_time", "" + expireTime);
                        if (LoginClickListener.this.activity.userName != null && (LoginClickListener.this.activity.userName).length() > 0) {
                            AppSettings.getInstance().putString("last_user_name", LoginClickListener.this.activity.userName);
                        }
                        Intent intent = new Intent("LoginRegisterRet");
                        intent.putExtra("login_register_user_name", LoginClickListener.this.activity.userName);
                        LoginClickListener.this.activity.sendBroadcast(intent);

                        LoginClickListener.this.activity.finish();
                    }
                }
            };
            // The reply arrives through pResponse, whose handlers switch to the UI thread before
            // touching views; the return skips the failure toast below.
            HttpClient.post("/login", jsonObj.toString(), pResponse  );

            return ;
        }else{
            msg = "邮箱格式不正确";
        }
        // Reached only after a failed check, with msg holding the matching reason.
        Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
    }

}
