/*
 * Reports a payment query result on the UI thread. Code 0 shows a success toast and broadcasts
 * ActionPayResult, and any other code shows the query error message. In both cases the activity is
 * finished afterwards.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

public final class PayResultTask implements Runnable {
    public final PayQueryCallback callback;
    public final int  code;
    public final String message;
    public PayResultTask(PayQueryCallback callback,int code,String message)
    {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override     public final void run() {
        if(this.code == 0 ){
            Toast.makeText(this.callback.activity.self, "支付成功", Toast.LENGTH_LONG).show();

            Intent intent = new Intent("ActionPayResult");
            this.callback.activity.sendBroadcast(intent);
        } else{
            Toast.makeText(this.callback.activity.self, "query error : "+this.message, Toast.LENGTH_LONG).show();
        }
        this.callback.activity.finish();
    }





}
