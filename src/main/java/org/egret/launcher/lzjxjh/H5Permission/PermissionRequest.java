/*
 * Stores a permission list, its callback and a random request code; equality and hashing use only
 * the code, so a code-only instance can find the stored request in a list.
 */
package org.egret.launcher.lzjxjh.H5Permission;

import java.util.ArrayList;
import java.util.Random;

public class PermissionRequest {
    private int requestCode;
    private PermissionCallback permissionCallback;
    private static Random random;
    private ArrayList<String> permissions;

    /**
     * Lookup-only form: permissions and callback stay null.
     */
    public PermissionRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionRequest(ArrayList<String> permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.permissionCallback = callback;
        // One shared Random, created on first use.
        if (random == null){
            random = new Random();
        }
        // Gives 0 to 32767: non-negative and within 16 bits.
        requestCode = random.nextInt(Short.MAX_VALUE + 1);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof PermissionRequest) {
            return ((PermissionRequest) object).requestCode == requestCode;
        }
        return false;
    }

    public PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public ArrayList<String> getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Consistent with equals: equal codes give equal hashes.
     */
    @Override
    public int hashCode() {
        return requestCode;
    }
}
