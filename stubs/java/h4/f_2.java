package h4;

import java.util.List;

/**
 * Stands in for the XXPermissions library's OnPermissionCallback (no registry serves it), under
 * the obfuscated name the code uses: {@code a} = onDenied, {@code b} = onGranted (its list of
 * granted permissions is not passed).
 */
public interface f_2 {
    /** Some permissions were refused; never = at least one is refused for good ("don't ask again"). */
    void a(List<String> permissions, boolean never);

    /** Permissions were granted; all = every requested permission was granted. */
    void b(boolean all);
}
