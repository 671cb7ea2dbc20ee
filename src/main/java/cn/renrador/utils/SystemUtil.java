/*
 * Static Android helpers that convert dp to pixels, find the front camera through the legacy
 * Camera API and check a permission-result array.
 */
package cn.renrador.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * Screen, camera and permission helpers.
 */
public class SystemUtil {

    public static float dip2px(Context context, float dp) {
        // Example: 16dp on a density-2.0 screen gives 32.0px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The index of the front camera, -1 when there is none.
     */
    public static int getFaceCameraIndex() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            // One CameraInfo is refilled for each index, and the first front-facing camera found
            // wins.
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when every result of a permission request is granted (and there is at least one).
     */
    public static boolean checkPermissionsGranted(int[] grantResults) {
        // An empty array, as Android gives for an interrupted request, counts as not granted.
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
