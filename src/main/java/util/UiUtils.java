package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import ru.quavilio.common.OutlineItem;

/**
 * Static helpers: find a child view, flatten an outline or log it, copy text, open a web search or
 * translation, share text, set a tab's text.
 */
public final class UiUtils {

	private UiUtils() {
	}

	public static View findView(View view, int id) {
		return view.findViewById(id);
	}

	/** Appends the outline entries depth first (each entry before its children) to the flat list. */
	public static void flattenOutline(List<OutlineItem> flat, List<OutlineItem> tree) {
		// A null list ends the recursion, so an entry with null children is a leaf.
		if (tree == null) return;
		for (OutlineItem item : tree) {
			flat.add(item);
			flattenOutline(flat, item.getChildren());
		}
	}

	/** Writes the outline to the debug log, one line per entry, the prefix repeated by depth. */
	public static void logOutline(String prefix, List<OutlineItem> tree) {
		if (tree == null) return;
		for (OutlineItem item : tree) {
			Log.d("Outline", prefix + " " + item.getTitle() + " (" + item.getPageIdx() + ")");
			// The prefix doubles per level: with "-", depth 2 lines start with "----".
			logOutline(prefix + prefix, item.getChildren());
		}
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text also serves as the clip label.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	/** Opens the URL prefix followed by the encoded text. */
	public static void openWebQuery(Context context, String urlPrefix, String text) {
		// Uri.encode escapes the text, so a space becomes %20 and an ampersand %26 instead of
		// splitting the query. NEW_TASK lets a non-activity context start it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrefix + Uri.encode(text)))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException ignored) {
			// No browser to show it.
		}
	}

	public static void shareText(Context context, String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		// The chooser has no title, and NEW_TASK lets a non-activity context start it.
		context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void setTabText(Context context, TabLayout.Tab tab, int textId) {
		tab.setText(context.getString(textId));
	}
}
