package com.obsarex.jimsdk.permissions;

import android.Manifest;
import android.os.Build;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.Collections;
import java.util.List;

/**
 * Android's runtime permission requests; the system grants or denies them.
 */
public final class PermissionsUtils {
    private PermissionsUtils() {
    }

    public static void requestRecordAudio(PermissionsCallback callback) {
        request(callback, Manifest.permission.RECORD_AUDIO);
    }

    /** Storage is asked for only where Android still has the permission (before 13). */
    public static void requestStoragePermission(PermissionsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            callback.onGranted(Collections.emptyList());
            return;
        }
        request(callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void request(PermissionsCallback callback, String... permissions) {
        PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                callback.onGranted(granted);
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                callback.onDenied();
            }
        }).request();
    }

    public abstract static class PermissionsCallback {
        public void onGranted(List<String> permissions) {
        }

        public void onDenied() {
        }
    }
}
