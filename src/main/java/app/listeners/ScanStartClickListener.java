/*
 * Starts a scan on click, first logging the chosen mode and folder when last_scan_folder is not
 * null. The log prefix comes from the spinner position and the deep-scan switch. For example,
 * position 0 with the switch on gives "deep append: " followed by the folder.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppSettings;

public final class ScanStartClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

public ScanStartClickListener(SelectScanFolderActivity selectScanFolderActivity){
   this.activity = selectScanFolderActivity;
}
    @Override public final void onClick(View v)
    {
        Switch scanDeepSwitch = this.activity.findViewById(R.id.switchScanDeep);
        final String scanFolder = AppSettings.getInstance().getString("last_scan_folder");
        if(scanFolder!=null){
            // Spinner position 0 means append, and every other position is logged as cover.
            boolean append = this.activity.scanModeSpinner.getSelectedItemPosition()==0;
            boolean deepScan = scanDeepSwitch.isChecked();
            String desc = "";
            if(append){
                if(deepScan) desc = "deep append: ";
                else  desc = "append: ";
            }else{
                if(deepScan) desc = "deep cover: ";
                else desc = "cover: ";
            }
            ApiClient.logEvent("scan_file",desc + scanFolder);
        }
        SelectScanFolderActivity.startScan(this.activity);
        // The overlay is dimmed to half opacity after startScan returns.
        this.activity.overlay.setAlpha(0.5f);
    }
}
