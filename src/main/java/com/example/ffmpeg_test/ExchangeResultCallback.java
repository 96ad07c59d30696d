/*
 * Handles the reply to an exchange request by writing the returned text into the requesting
 * listener's result view and toasting it. Only a response code of 0 counts as success: it sets the
 * dialog's handled flag and shows a fixed success toast instead of the server text. Any other code
 * toasts the result when it is non-empty.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

import com.example.ffmpeg_test.Util.ApiClient;

public final class ExchangeResultCallback 
                                implements ApiClient.ApiCallback {
    public final ExchangeRequestListener request;

    public ExchangeResultCallback(ExchangeRequestListener request) {
        this.request = request;
    }

    @Override
    public final void onResponse(int code, String result) {
        request.result.setText(result);
        if (code == 0) {
            request.dialog.handled = true;
            Toast.makeText(request.userMenu.activity.self,
                       "兑换成功",
                       Toast.LENGTH_SHORT).show();
        } else if (result != null && result.length() > 0) {
            Toast.makeText(request.userMenu.activity,
                       result,
                       Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onFailure(int code, String result) {
        request.result.setText(result);
        // On failure a null or empty result still updates the view but shows no toast.
        if (result != null && result.length() > 0) {
            Toast.makeText(request.userMenu.activity,
                       result,
                       Toast.LENGTH_SHORT).show();
        }
    }
}
