/*
 * Sends a VIP charge request for one user as a Runnable. It packs uid, userName and day into a
 * JSON body and posts it to one of two endpoints. The endpoint is chosen by the activity's iosMode
 * flag, and the given ApiCallback receives the server's reply.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChargeVipTask implements Runnable
   {
        public final UserListActivity activity;
        public final String  uid;
        public final String userName;
        public final int day;
        public final ApiCallback callback;
   public ChargeVipTask(UserListActivity activity,String uid,String userName,int day,ApiCallback callback){
       this.activity = activity;
       this.uid = uid;
       this.userName = userName;
       this.day = day;
       this.callback = callback;
   }

     @Override  public final void run() {

        // iosMode is read when run() executes, not when the task is built, so a change made in
        // between decides which endpoint is used.
        if(this.activity.iosMode){
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("uid", this.uid);
                jsonObj.put("userName", this.userName);
                jsonObj.put("day", this.day);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            HttpClient.post(
                    "http://203.0.113.10:10210/chargeIOSVip", jsonObj.toString(), callback
            );
        }else{
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("uid", this.uid);
                jsonObj.put("userName", this.userName);
                jsonObj.put("day", this.day);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // This branch builds the same body as the iOS branch; only the endpoint path differs.
            HttpClient.post(
                    "http://203.0.113.10:10210/chargeVip", jsonObj.toString(), callback
            );
        }
    }
}
