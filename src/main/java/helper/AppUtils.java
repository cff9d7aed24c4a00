/*
 * Static helpers used across screens: the database directory, hiding the keyboard, trimming text
 * for display and a short toast.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

public class AppUtils {

    /** The app's databases directory, where enidioms_v1 is extracted; created if missing. */
    public static File getDatabaseDir(Context context) {
        // getDatabasePath gives the file's full path without creating anything; its parent is the
        // databases folder that holds enidioms_v1.
        File dir = context.getDatabasePath("enidioms_v1").getParentFile();
        if (!dir.exists()) {
            // Created here so the extraction task and openDatabase find the folder in place.
            dir.mkdirs();
        }
        return dir;
    }

    /** Hides the soft keyboard from the focused view, or from the window when none has focus. */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view carries the window's token, so the keyboard hides even when no view
            // holds focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Text for display: surrounding white space trimmed, null shown as empty. */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.trim();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
