package reporting;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.print.PrintManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

import app.contents.PdfPrintAdapter;
import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * The app's shared static helpers: screen sizes, popups, locale checks,
 * file hashes, store/share/mail intents and the library-list update.
 */
public final class AppUtils {

	private AppUtils() {
	}

	/** Shows the content in a focusable popup below the anchor and returns it. */
	public static PopupWindow showPopup(View anchor, View content) {
		// Focusable is true, so the popup takes key and touch input while it is shown.
		PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background, here transparent, is what lets outside touches dismiss the popup on older
		// Android versions.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.setElevation(dpToPx(8));
		popup.showAsDropDown(anchor);
		return popup;
	}

	public static int getScreenWidth() {
		// System resources do not depend on any Activity's configuration.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the platform has no such dimension.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** The theme's action bar height, in pixels. */
	public static int getToolbarHeight() {
		TypedValue value = new TypedValue();
		// 0 when the theme does not define actionBarSize.
		if (!App.instance.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) return 0;
		return TypedValue.complexToDimensionPixelSize(value.data, App.instance.getResources().getDisplayMetrics());
	}

	public static int dpToPx(int dp) {
		// Example: 8 dp at density 2.75 gives 22 px.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** The app logo, decoded with a sample size that keeps it near the given size. */
	public static Bitmap decodeScaledBitmap(Resources res, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels.
		BitmapFactory.decodeResource(res, R.drawable.ic_premium, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeResource(res, R.drawable.ic_premium, options);
	}

	public static void deleteDirectory(String path) {
		deleteRecursively(new File(path));
	}

	private static void deleteRecursively(File file) {
		// listFiles is null for a plain file or an unreadable directory. Children go first,
		// because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteRecursively(child);
		}
		// The result is ignored, so failures are silent.
		file.delete();
	}

	public static void prepareDirectory(String path) {
		new File(path).mkdirs();
	}

	public static boolean isEnglishLocale() {
		// Only the language is compared, so any country matches.
		return "en".equals(Locale.getDefault().getLanguage());
	}

	public static boolean isRussianLocale() {
		return "ru".equals(Locale.getDefault().getLanguage());
	}

	/** The message with the phrase inside it coloured; unchanged when the phrase is absent. */
	public static CharSequence highlightText(Context context, String message, String phrase) {
		SpannableString text = new SpannableString(message);
		// Only the first occurrence is coloured.
		int start = message.indexOf(phrase);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_highlight)),
					start, start + phrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/** The SHA-1 of the file's content in lower-case hex, or null when it cannot be read. */
	public static String getFileSha1(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] buffer = new byte[64 * 1024];
			int read;
			while ((read = in.read(buffer)) > 0) digest.update(buffer, 0, read);
			StringBuilder hex = new StringBuilder();
			// Locale.US keeps the digits ASCII. A byte of -1 prints as "ff", and the whole digest
			// is 40 characters.
			for (byte b : digest.digest()) hex.append(String.format(Locale.US, "%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	public static boolean isOffline() {
		ConnectivityManager manager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the capabilities are null, and this counts as offline.
		NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
		// Only the internet capability is checked, not whether the network was validated.
		return capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	/** The store's formatted price, without a zero fraction when the amount is whole. */
	public static String formatPrice(String formattedPrice, long priceMicros) {
		// Example: "$5.00" with 5,000,000 micros gives "$5", and "5,00 €" gives "5 €". "1,000.00"
		// gives "1,000", because the lookahead only matches a fraction with no digits after it. A
		// price of 4,990,000 micros is returned as given.
		if (formattedPrice == null || priceMicros % 1_000_000L != 0) return formattedPrice;
		return formattedPrice.replaceFirst("[.,]0+(?=\\D*$)", "");
	}

	/** Stores the all-files list and has the home-screen widget reload it. */
	public static void updateFiles(ArrayList<PdfFile> files) {
		AppPreferences.getInstance().saveFiles(0, files);
		AppWidgetManager manager = AppWidgetManager.getInstance(App.instance);
		// The class name must match the widget provider declared in the manifest.
		int[] ids = manager.getAppWidgetIds(new ComponentName(App.instance, "ru.quavilio.professionalpdfreader.widget.WidgetProvider"));
		// This makes the widget's list factory run onDataSetChanged again.
		if (ids != null && ids.length > 0) manager.notifyAppWidgetViewDataChanged(ids, R.id.list_widget);
	}

	public static void openUrl(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException ignored) {
			// No browser: nothing to open the link with.
		}
	}

	/** The app's page in the store app, or on the web when no store app is present. */
	public static void openStorePage(Context context) {
		String packageName = context.getPackageName();
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException ignored) {
				// Neither a store nor a browser.
			}
		}
	}

	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
				.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
	}

	public static void sendFeedback(Context context) {
		// Only mail apps handle SENDTO with a mailto: Uri.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
				.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ignored) {
			// No mail app.
		}
	}

	/** Sends the PDF to the system print service. */
	public static void printFile(Context context, String path) {
		PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		String name = getFileName(path);
		// null attributes leave the print settings at their defaults.
		printManager.print(name, new PdfPrintAdapter(path, name), null);
	}

	/** Opens the app's folder picker; the chosen path comes back to onActivityResult. */
	public static void startRequest(Activity activity, int requestCode) {
		// The picker is named by class, so it must be part of the app's manifest.
		Intent intent = new Intent().setClassName(activity, "io.github.japskiddin.androidfilepicker.ui.FilePickerActivity");
		activity.startActivityForResult(intent, requestCode);
	}
}
