/*
 * Implements ComponentCallbacks2 to log memory and configuration events under tag 123456. It acts
 * only at TRIM_MEMORY_COMPLETE, where it clears ResourceBundle's cache of loaded bundles before
 * logging.
 */
package app.player;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ResourceBundle;

public final class SystemCallbacks implements ComponentCallbacks2 {

    @Override
    public final void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_COMPLETE) {ResourceBundle.clearCache();}
        Log.d("123456", "onTrimMemory : " + level);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Log.d("123456", "onConfigurationChanged : " + newConfig);
    }

    @Override
    public final void onLowMemory() {
        Log.d("123456", "onLowMemory ");
    }
}
