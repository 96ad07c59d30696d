/*
 * Shows a short toast saying the netdisk address is wrong, using the fragment context reached
 * through holder.outer; no response data is read.
 */
package app.listeners;

import android.widget.Toast;

public final class NetdiskErrorToastTask implements Runnable {
    public final NetdiskRequest.ResponseCallback holder;
    public NetdiskErrorToastTask(NetdiskRequest.ResponseCallback holder){
        this.holder = holder;
    }
    @Override
    public final void run(){
       Toast.makeText(this.holder.outer.fragment.context,"网盘地址错误",Toast.LENGTH_SHORT).show();
        return;
    }
}
