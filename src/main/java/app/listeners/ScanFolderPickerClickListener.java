/*
 * Offers three ways to choose the scan folder through a confirm dialog built on each click. The
 * Baidu button saves whichever of two known netdisk folders exist as last_scan_folder. The manual
 * button configures the shared file selector and opens it for a result. The all button stores an
 * empty string, and ScanStartClickListener later reads whatever was saved.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Util.AppSettings;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialogBuilder;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ScanFolderPickerClickListener implements View.OnClickListener{
    public final SelectScanFolderActivity activity;
   public ScanFolderPickerClickListener(SelectScanFolderActivity selectScanFolderActivity){
        this.activity = selectScanFolderActivity;
    }
    @Override public final void onClick(View v)
    {
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(this.activity);
        dialogBuilder.addButton(R.id.btn_sel_baidu, (new ConfirmDialog.DialogButtonListener() {
            @Override
            public final void onConfirm(){
                String folder = null;
                // status starts at 0 and drops by one for each missing folder, so -2 means neither
                // exists; with only the Download folder present it ends at -1 and folder holds
                // just that path.
                int status = 0;
                if(android.support.v4.media.AppHelpers.fileExists("/storage/emulated/0/BaiduNetdisk"))   folder = "/storage/emulated/0/BaiduNetdisk";
                else   --status;
                if(android.support.v4.media.AppHelpers.fileExists("/storage/emulated/0/Download/BaiduNetdisk")){
                    // When both folders exist they are joined by a newline, so the saved value and
                    // the label hold one path per line.
                    if(folder != null)    folder += ("\n"+"/storage/emulated/0/Download/BaiduNetdisk");
                    else folder = "/storage/emulated/0/Download/BaiduNetdisk";
                }else{
                    --status;
                }
                // neither folder exists locally
                if(status == -2){
                    Toast.makeText(activity.self, "本地没该文件夹", Toast.LENGTH_LONG).show();
                    return;
                }
                // The setting is saved even when the label view is missing, because the view only
                // mirrors it.
                AppSettings.getInstance().putString("last_scan_folder", folder);
                TextView fileListText = activity.findViewById(R.id.tv_scan_file_list);
                if(fileListText!=null){
                    // The scrolling movement method lets a multi-line list scroll inside the
                    // TextView.
                    fileListText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    fileListText.setText(folder);
                }
            }
            @Override
            public final void onCancel(){
                return;
            }
        }));
        dialogBuilder.addButton(R.id.btn_sel_manu,new ConfirmDialog.DialogButtonListener() {
          @Override
          public final void onConfirm(){
              SelectScanFolderActivity host = activity;
              String lastOpenFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
              Reference<Context> contextRef = new WeakReference<>(host);
              // The fragment reference is built from null, so fragment below is always null and
              // the selector is always started from the activity.
              Reference<androidx.fragment.app.Fragment> fragmentRef = new WeakReference<>(null);
              // reset the shared selector options, then apply the scan settings
              com.zlylib.fileselectorlib.SelectOptions selectorConfig = com.zlylib.fileselectorlib.SelectOptions.InstanceHolder.INSTANCE;
              // Defaults are written first and several are then overwritten, so maxCount ends at
              // 100, mFileTypes at the media extensions and onlyShowFolder at true.
              selectorConfig.mFileTypes = new String[0];
              selectorConfig.mSortType = String.valueOf(0);
              selectorConfig.isSingle = false;
              selectorConfig.maxCount = 10;
              selectorConfig.onlyShowFolder = false;
              selectorConfig.targetPath = com.zlylib.fileselectorlib.SelectOptions.defaultTargetPath;
              selectorConfig.maxCount = 100;
              selectorConfig.isSingle = false;
              selectorConfig.mFileTypes = new String[]{"mp3", "m4a", "ogg", "wav", "mp4", "flv", "avi", "mkv", "mov"};
              selectorConfig.onlyShowFolder = true;
              // The chosen folders come back to the activity's result handler under request code
              // 1.
              selectorConfig.request_code = 1;
              Context context = contextRef.get();
              if (context != null) {
                  Intent intent = new Intent();
                  intent.setClass(context, FileSelectorActivity.class);
                  // lastOpenFolder is the storage root plus a separator, which is never empty, so
                  // the LastScanFolder extra is always set.
                  if (lastOpenFolder != null && lastOpenFolder.length() > 0) {
                      intent.putExtra("LastScanFolder", lastOpenFolder);
                  }
                  androidx.fragment.app.Fragment fragment = fragmentRef.get();
                  if (fragment != null) {
                      fragment.startActivityForResult(intent, selectorConfig.request_code);
                  } else {
                      ((androidx.appcompat.app.AppCompatActivity) context).startActivityForResult(intent, selectorConfig.request_code);
                  }
              }
              // The hint toast is shown right after the launch whether or not a context was
              // obtained.
              Toast.makeText(activity.self, "点击文件夹选择", Toast.LENGTH_LONG).show();
          }

            @Override
            public void onCancel() {
                return ;
            }

        });

        dialogBuilder.addButton(R.id.btn_sel_all,new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onConfirm() {
                TextView fileListText = activity.findViewById(R.id.tv_scan_file_list);
                // Unlike the Baidu branch, this branch writes the setting only when the label view
                // exists; the empty string it stores is not null, so a scan start still logs an
                // event for it.
                if(fileListText!=null){
                    fileListText.setText("全盘");
                    fileListText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    AppSettings.getInstance().putString("last_scan_folder", "");
                }
            }

            @Override
            public void onCancel() {
                return;
            }
        });
        // Each click builds and shows a new dialog, and the button listeners read views through
        // the activity field, not the clicked view.
        dialogBuilder.show();
    }}
