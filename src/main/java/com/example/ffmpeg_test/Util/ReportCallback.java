/*
 * Handles the result of the crash-report post: a response is ignored, and a failure is logged with
 * its message.
 */
package com.example.ffmpeg_test.Util;

import android.util.Log;

public final class ReportCallback implements ApiClient.ApiCallback {

    @Override
    public final void onResponse(int code, String message) {

    }

    @Override
    public final void onFailure(int code, String message) {
        Log.e("12345", (new StringBuilder()).append("httpRequest report bug err:").append(message).toString());
    }
}
