/*
 * The library is driven through with(context).permission(...).request(callback) and also handles
 * special permissions through their settings pages. This stub offers one static request that goes
 * only through the runtime permission dialog.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the XXPermissions library (no registry serves it). {@link #request} checks the
 * permissions and asks for the missing ones through a headless fragment, then reports to the
 * {@link OnPermissionCallback}; {@link #startPermissionActivity} opens the app's permission
 * settings page.
 */
public final class XXPermissions {
    private XXPermissions() {
    }

    /** Grants known at once; otherwise the system dialog is shown and the result reported. */
    public static void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, "h4.permission").commitAllowingStateLoss();
    }

    /** Opens the system settings page of this app, where the permissions can be granted by hand. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // The permissions argument is ignored, and the app's details page always opens, whereas
        // the library picks a settings page to suit the permissions given.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Headless fragment that makes one permission request and removes itself on the answer. */
    public static final class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionCallback callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (permissions != null) requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A fragment re-created by the system has lost its request and callback.
            if (permissions == null || callback == null) return;
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // A cancelled request has empty results: everything counts as refused.
            for (int i = 0; i < permissions.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
                else denied.add(permissions[i]);
            }
            boolean never = false;
            for (String permission : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) never = true;
            }
            if (!granted.isEmpty()) callback.onGranted(denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
        }
    }
}
