package app.listeners;

public final class NoNetworkTask implements Runnable {
    public final UpdateProCallback outer;

    public NoNetworkTask(UpdateProCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.callback != null) {
            // Reports via onFailure with code 1. It is skipped when there is no
            // callback.
            outer.callback.onFailure(1, "error, no network!");
        }
    }
}
