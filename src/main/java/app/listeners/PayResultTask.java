package app.listeners;

import android.content.Intent;
import android.widget.Toast;

public final class PayResultTask implements Runnable {
    public final PayResultHolder holder;
    public final int  code;
    public final String message;
    public PayResultTask(PayResultHolder payResultHolder,int code,String message)
    {
        this.holder = payResultHolder;
        this.code = code;
        this.message = message;
    }

    @Override     public final void run() {
        if(this.code == 0 ){
            Toast.makeText(this.holder.activity.self, "支付成功", Toast.LENGTH_LONG).show();

            Intent intent = new Intent("ActionPayResult");
            this.holder.activity.sendBroadcast(intent);
        } else{
            Toast.makeText(this.holder.activity.self, "query error : "+this.message, Toast.LENGTH_LONG).show();
        }
        this.holder.activity.finish();
    }





}
