/*
 * Builds the toast on the application context rather than the caller's context; showToast only
 * forwards its arguments to show.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast with a string resource. */
public final class ToastHelper {

	private ToastHelper() {
	}

	public static void show(Context context, int resId, int duration) {
		Toast.makeText(context.getApplicationContext(), resId, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, resId, duration);
	}
}
