// A small stand-in for the XXPermissions library (com.hjq:xxpermissions), written from this app's calls, not the library's code.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    // permissions: the granted ones; all: every requested permission is granted.
    void onGranted(List<String> permissions, boolean all);
}
