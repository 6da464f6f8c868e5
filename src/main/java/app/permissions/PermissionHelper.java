package app.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Opens the system page that grants the app access to all files (API 30+).
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** The app's own all-files-access page, or the general list when that one is missing. */
    public static void requestAllFilesAccess(Activity activity, ActivityResultLauncher launcher) {
        // The "package:" Uri selects this app's own entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            // Where no activity handles the per-app page, the general list opens instead. If that
            // one is missing too, the exception reaches the caller.
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            launcher.launch(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        }
    }
}
