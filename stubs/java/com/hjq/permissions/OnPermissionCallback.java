package com.hjq.permissions;

import java.util.List;

/**
 * Stands in for the XXPermissions library's OnPermissionCallback (no registry serves it);
 * onGranted is not passed the list of granted permissions.
 */
public interface OnPermissionCallback {
    /** Some permissions were refused; never = at least one is refused for good ("don't ask again"). */
    void onDenied(List<String> permissions, boolean never);

    /** Permissions were granted; all = every requested permission was granted. */
    void onGranted(boolean all);
}
