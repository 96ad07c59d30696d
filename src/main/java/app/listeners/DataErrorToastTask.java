/*
 * Shows a short data-error toast with the given message, using the activity reached through
 * holder.outer; it is meant to be posted to the UI thread.
 */
package app.listeners;

import android.widget.Toast;

public final class DataErrorToastTask implements Runnable {
    public final LoginRequestCallback.Listener holder;
    public final String message;

    public DataErrorToastTask(LoginRequestCallback.Listener callback , String message){
        this.holder = callback;
        this.message = message;
    }
    @Override  public final void run(){
        Toast.makeText(this.holder.outer.activity,"数据错误: "+message,Toast.LENGTH_SHORT).show();
    }
}
