/*
 * Reads the url field from a server response and, if it is non-empty, opens BaiduPanActivity with
 * it as the path extra and URL type 9; otherwise it shows the same wrong-address toast as
 * NetdiskErrorToastTask.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.example.ffmpeg_test.BaiduPanActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class OpenBaiduPanTask implements Runnable{
    public final NetdiskRequest.ResponseCallback holder;
    public final String url;

    public OpenBaiduPanTask(NetdiskRequest.ResponseCallback holder,String url){
        this.holder = holder;
        this.url = url;
    }
    @Override  public final void run() {
    // Despite its name, url holds the raw response body, and the address itself is read from that
    // body's url key.
    String file = ApiClient.getString(url,"url");
    if(file.length()>0){
        Intent intent = new Intent();
        intent.setClass(this.holder.outer.fragment.context, BaiduPanActivity.class);
        intent.putExtra("IntentExtraUrlType",9);
        intent.putExtra("IntentExtraUrlPath",file);
        this.holder.outer.fragment.startActivity(intent);
    }else{
        Toast.makeText(this.holder.outer.fragment.context,"网盘地址错误",Toast.LENGTH_SHORT).show();
    }
    return;
}}
