package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class NoNetworkRunnable implements Runnable {
    public NoNetworkRunnable(ExchangeRequestCallback dispatcher) { 
        this.dispatcher = dispatcher;
    }

    private final ExchangeRequestCallback dispatcher;

    /**
     * Reports through onFailure with code 1. A null callback means nothing is
     * reported.
     */
    @Override
    public final void run() {
        ApiCallback apiCallback = this.dispatcher.callback;
        if (apiCallback != null) {
            apiCallback.onFailure(1, "error, no network!");
        }
    }
}
