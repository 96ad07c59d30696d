/*
 * ApiCallback that ignores both replies and failures, usable wherever a request's outcome is not
 * acted on.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

public final class NoOpTransferCallback implements ApiClient.ApiCallback {
    @Override
    public final void onResponse(int code, String message) {}
    @Override
    public final void onFailure(int code, String message) {}
}
