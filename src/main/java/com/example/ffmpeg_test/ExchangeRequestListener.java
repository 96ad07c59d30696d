/*
 * Confirm handler for the exchange-code dialog: it reads the code from input, builds a JSON
 * request body and posts it, and the reply is handled by ExchangeResultCallback. That callback
 * reaches back through this object's result, dialog and userMenu fields, so those fields are the
 * state the two classes share. This handler never sets the dialog's handled flag itself; that
 * happens in the callback on success.
 */
package com.example.ffmpeg_test;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;
import app.listeners.ForwardingCallback;
import app.dialog.ConfirmDialog;

public final class ExchangeRequestListener 
                            implements ConfirmDialog.DialogButtonListener {
    public final EditText input;
    public final TextView result;
    public final ConfirmDialog dialog;
    public final UserMenuListener userMenu;

    public ExchangeRequestListener(UserMenuListener userMenu, 
                                   EditText input, 
                                   TextView result,
                                   ConfirmDialog dialog) {
        this.userMenu   = userMenu;
        this.input      = input;
        this.result     = result;
        this.dialog     = dialog;
    }

    @Override
    public final void onConfirm() {
        final String code = this.input.getEditableText().toString();
        // An empty code stops here with a toast, and no request is built or sent.
        if (code.length() == 0) {
            Toast.makeText(this.userMenu.activity,
                       "兑换码不能为空",
                       Toast.LENGTH_SHORT).show();
            return;
        }
        UserListActivity activity = this.userMenu.activity;
        ExchangeResultCallback callback = new ExchangeResultCallback(this);
        JSONObject object = new JSONObject();
        try {
            String lastUserName = AppSettings.getInstance().getString("last_user_name");
            // Example body: stored name "abc", code "X1" and iOS mode give
            // {"userName":"abc","vipCode":"X1","platform":"ios"}; with an empty stored name the
            // userName key is left out.
            if (lastUserName.length() > 0) {
                object.put("userName", lastUserName);
            }
            object.put("vipCode", code);
            if (activity.iosMode) {
                object.put("platform", "ios");
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the post below still goes out with whichever keys
            // were added before it.
            e.printStackTrace();
        }
        HttpClient.post("http://203.0.113.10:10210/exchangeReq", object.toString(),
                        new ForwardingCallback(activity, callback));
    }

    @Override
    public final void onCancel() {
    }
}
