package org.egret.launcher.lzjxjh.H5Permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A class used for convenient and easy permission managing
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    /**
     * Pending requests waiting for a system result, looked up by request code and removed once
     * their result is forwarded.
     */
    private static ArrayList<PermissionRequest> permissionRequests = new ArrayList<>();

    /**
     * Request for one permission
     * @param activityContext  The activity that should ask for permission
     * @param permission  The permission string
     * @param permissionCallback  The callback that is called when user allowed/denied your permission request
     */
    public static void askForPermission(Activity activityContext, String permission, PermissionCallback permissionCallback){
        // Just for convenience, we implement another method for multi-permission asking
        askForPermission(activityContext, new String[]{permission}, permissionCallback);
    }

    /**
     * Request for a list of permissions
     * @param activityContext  The activity that should ask for permission
     * @param permissions  The permission string array
     * @param permissionCallback  The callback that is called when user allowed/denied your permission request
     */
    public static void askForPermission(Activity activityContext, String[] permissions, final PermissionCallback permissionCallback){
        // A null callback cancels the whole call, so no system dialog is shown.
        if (permissionCallback == null){
            return;
        }
        // When every permission is already held, the callback fires at once and nothing is queued.
        if (hasPermission(activityContext, permissions)){
            permissionCallback.permissionGranted();
            return;
        }
        // The request is stored before asking, so onRequestPermissionResult can find it by its
        // code.
        PermissionRequest permissionRequest = new PermissionRequest(new ArrayList<>(Arrays.asList(permissions)), permissionCallback);
        permissionRequests.add(permissionRequest);
        // The activity must pass the result for this code to onRequestPermissionResult, or the
        // callback never fires and the entry stays in the list.
        ActivityCompat.requestPermissions(activityContext, permissions, permissionRequest.getRequestCode());
    }

    /**
     * Check whether the given activity owns permission.
     */
    public static boolean checkPermission(Activity context, String permission) {
        // A null activity is rejected with an exception.
        if (context == null) {
            throw new RuntimeException("permission context is null");
        }
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Helper function to check if we have a list of permissions
     *
     * @param permissions Permissions array to verify
     * @return true/false accordingly
     */
    public static boolean hasPermission(Activity contextActivity, String[] permissions) {
        // An empty array counts as all permissions held; the loop stops at the first one that is
        // missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(contextActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A function helps to forward the system's permission request result to the correct listener
     * Also removes permission requests from the list
     */
    public static void onRequestPermissionResult(int requestCode, String[] ignore, int[] grantResults) {
        // This key holds only the code; equals and hashCode compare codes alone, so it matches the
        // stored request.
        PermissionRequest permissionRequest = new PermissionRequest(requestCode);
        // Results with an unknown request code are ignored.
        if (permissionRequests.contains(permissionRequest)){
            permissionRequest = permissionRequests.get(permissionRequests.indexOf(permissionRequest));
            if (permissionRequest.getPermissionCallback() != null){
                // Granted only when every entry is granted; an empty result array counts as
                // refused.
                if (verifyPermissions(grantResults)) {
                    // YES!! We got the permission
                    permissionRequest.getPermissionCallback().permissionGranted();
                } else {
                    permissionRequest.getPermissionCallback().permissionRefused();
                }
            }
            // Remove the permission request since we have just handled it
            permissionRequests.remove(permissionRequest);
        }
    }

    /**
     * <p>Determines whether you should show UI with rationale for requesting a
     * permission. You should do this only if you do not have the permission
     * and the context in which the permission is requested does not clearly
     * communicate to the user what would be the benefit from granting this
     * permission.</p>
     * <p/>
     * <p>
     * For example, if you write a camera app, requesting the camera permission
     * would be expected by the user and no rationale for why it is requested
     * is needed. If however, the app needs location for tagging photos then
     * a non-tech savvy user may wonder how location is related to taking photos.
     * In this case you may choose to show UI with rationale of requesting this
     * permission.
     * </p>
     *
     * @param permission A permission your app wants to request.
     * @return Whether you can show permission rationale UI.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity context, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    /**
     * Shows a dialog with only a confirm button, which runs okListener.
     */
    private static void showMessageOKCancel(Activity context, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", okListener).create();
        alertDialog.show();
        // The button is recolored after show(), because getButton has no button to return before
        // that.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
    }

    /**
     * Verify the result of a permission request
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        // An interrupted request delivers no results: nothing was granted.
        if (grantResults.length < 1) {
            return false;
        }
        // A single denied entry makes the whole request refused.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
