/*
 * Checks and requests the app's runtime permissions, with every check gated on isMNC() so that
 * devices below API 23 report each permission as granted and skip requests. hasBasicPermission
 * builds the list of missing basic permissions through listMissingBasicPermissions and, if any are
 * missing, shows a DHPermissionDialog for the caller's listener. The other helpers wrap the
 * platform check, rationale and request calls, and verify the grant results that come back.
 */
package com.dh.framework.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dh.framework.widget.DHPermissionDialog;

import java.util.ArrayList;

@TargetApi(value = Build.VERSION_CODES.M)
public abstract class DHPermissionUtils {

    /**
     * 基础权限检查
     */
    public static boolean hasBasicPermission(Activity context, DHPermissionDialog.IPermissionListener permissionListener) {
        boolean grant = true;
        // Below API 23 no dialog is shown and the method returns true. Otherwise it returns false
        // only when a dialog was shown, so the caller must wait for the listener.
        if (isMNC()) {
            ArrayList<String> basicPermission = listMissingBasicPermissions(context);
            if (basicPermission.size() > 0) {
                DHPermissionDialog dialog = DHPermissionDialog.newInstance(basicPermission);
                dialog.setPermissionListener(permissionListener);
                dialog.showDialog(context.getFragmentManager(), "permission_dialog");
                grant = false;
            }
        }
        return grant;
    }

    /**
     * Checks phone state, then external storage read and write. Missing permissions are added in
     * that order, so the dialog receives them in the same order.
     */
    static ArrayList<String> listMissingBasicPermissions(Context context) {
        ArrayList<String> basicPermission = new ArrayList<>();
        if (isMNC()) {
            if (!hasSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                basicPermission.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!hasSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                basicPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!hasSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                basicPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return basicPermission;
    }

    /**
     * An empty results array returns true, because no element can fail the check.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (!verifyPermission(grantResult)) {
                return false;
            }
        }
        return true;
    }

    public static boolean verifyPermission(int grantResults) {
        return grantResults == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. Below API 23, or for an empty array, it
     * returns true.
     */
    public static boolean hasSelfPermission(Context context, String[] perms) {
        if (isMNC()) {
            for (String perm : perms) {
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasSelfPermission(Context context, String permission) {
        return !isMNC() || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API 23 it returns false without asking the activity.
     */
    public static boolean shouldShowPermissionRational(Activity activity, String permission) {
        return isMNC() && activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Below API 23 no request is made, so no result callback will arrive for this request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (isMNC()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (isMNC()) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Compares the running SDK level with API 23 (M). For example, SDK 23 or above gives true and
     * SDK 22 gives false.
     */
    public static boolean isMNC() {
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }
}
