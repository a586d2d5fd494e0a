/*
 * Callback interface reporting whether a permission request was granted or refused.
 */
package org.egret.launcher.lzjxjh.H5Permission;

public interface PermissionCallback {
    void permissionGranted();
    void permissionRefused();
}
