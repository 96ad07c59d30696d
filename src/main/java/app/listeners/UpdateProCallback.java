/*
 * Forwards an ApiClient reply to the UI thread: a failure posts a NoNetworkTask and a response
 * posts a CardQueryTask with result and data.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class UpdateProCallback implements ApiCallback    {
    public final UpdateProActivity activity;
   public final ApiCallback callback;
    public UpdateProCallback(UpdateProActivity activity, ApiCallback l){
        this.activity = activity;
        this.callback = l;
    }
    /**
     * The error code and message are discarded, and NoNetworkTask receives only this callback.
     */
    @Override public final void onFailure(int errorCode,String errorInfo){ this.activity.runOnUiThread(new NoNetworkTask(this));  }
    @Override public final void onResponse(int result,String data){
        this.activity.runOnUiThread(new CardQueryTask(this,result,data));
    }

    }
