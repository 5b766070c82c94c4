/*
 * Stand-in for XXPermissions' OnPermissionCallback: the answer to a request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The permissions granted; all is true when none of those asked for is missing. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions denied; never is true when Android will not ask for them again. */
    void onDenied(List<String> permissions, boolean never);
}
