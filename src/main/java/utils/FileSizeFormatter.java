package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import ru.quavilio.professionalpdfreader.App;

/** File sizes for display and the storage permission that the library needs. */
public final class FileSizeFormatter {

	private FileSizeFormatter() {
	}

	public static String format(long bytes) {
		// Uses the application instance, so no caller context is needed but App.instance must be
		// set. From Android 8 units are powers of 1000: 1500 bytes shows as "1.5 kB".
		return Formatter.formatFileSize(App.instance, bytes);
	}

	/** All-files access on API 30+, else read access to external storage. */
	public static boolean hasStoragePermission(Context context) {
		// From API 30 the read permission alone does not give all-files access; the settings
		// toggle is what counts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return Environment.isExternalStorageManager();
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks for storage access: the all-files settings page on API 30+, else the runtime
	 * permission. Every caller passes true for the last argument.
	 */
	public static void requestStoragePermission(Activity activity, ActivityResultLauncher<Intent> settingsLauncher,
												ActivityResultLauncher<String> permissionLauncher, boolean request) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// The package Uri opens the toggle for this app directly. The settings screen returns
			// no grant result, so the caller has to check hasStoragePermission afterwards.
			settingsLauncher.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
					Uri.parse("package:" + activity.getPackageName())));
		} else {
			permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}
}
