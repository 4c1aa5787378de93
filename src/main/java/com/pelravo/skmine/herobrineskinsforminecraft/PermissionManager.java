/*
 * Asks the user for write access to external storage. The result comes back to the activity's
 * onRequestPermissionsResult with request code 1.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Runtime permission requests. */
public class PermissionManager {
    private static final int REQUEST_WRITE_EXTERNAL = 1;

    public static void writeExternalPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL);
    }
}
