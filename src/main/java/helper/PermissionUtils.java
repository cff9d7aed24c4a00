/*
 * Reduces a permission callback's grant results to one yes or no; {GRANTED, DENIED} gives false
 * and {GRANTED, GRANTED} gives true.
 */
package helper;

import android.content.pm.PackageManager;

public class PermissionUtils {

    /** True when every requested permission was granted; an empty result (cancelled) is false. */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
