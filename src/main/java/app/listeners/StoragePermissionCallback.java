/*
 * Handles a storage permission result for the home fragment. A grant opens the document picker for
 * video and audio. A denial shows a toast and, if the denial is permanent, opens the XXPermissions
 * permission page.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.example.ffmpeg_test.HomeFragment;

import java.util.List;

public final class StoragePermissionCallback implements com.hjq.permissions.OnPermissionCallback {
    public final HomeFragment fragment;
    public StoragePermissionCallback(HomeFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onDenied(List<String> permissions,boolean never) {
        if(never){       // permanently denied
            Toast.makeText(fragment.getContext(),"被永久拒绝授权，请手动授予读写文件权限",Toast.LENGTH_SHORT).show();
            com.hjq.permissions.XXPermissions.startPermissionActivity(fragment.getContext(),permissions);
        }else{
            Toast.makeText(fragment.getContext(),"获取读写文件权限失败",Toast.LENGTH_SHORT).show();
        }
    }
   @Override
    public final void onGranted(boolean all) {
        Intent intent;
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "audio/*"});
        intent = intent.addCategory(Intent.CATEGORY_OPENABLE);
        this.fragment.startActivityForResult(Intent.createChooser(intent, "选择文件"), HomeFragment.REQUEST_OPEN_FILE);
    }
}
