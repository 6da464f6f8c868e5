package com.google.android.play.core.appupdate;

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
 * R8 name of a bag of static helpers: h finds a child view, g flattens an outline, w logs it, c copies text, v opens a web search or
 * translation, A shares text, z sets a tab's text.
 */
public final class b_2 {

	private b_2() {
	}

	public static View h(View view, int id) {
		return view.findViewById(id);
	}

	/** Appends the outline entries depth first (each entry before its children) to the flat list. */
	public static void g(List<OutlineItem> flat, List<OutlineItem> tree) {
		if (tree == null) return;
		for (OutlineItem item : tree) {
			flat.add(item);
			g(flat, item.getChildren());
		}
	}

	/** Writes the outline to the debug log, one line per entry, the prefix repeated by depth. */
	public static void w(String prefix, List<OutlineItem> tree) {
		if (tree == null) return;
		for (OutlineItem item : tree) {
			Log.d("Outline", prefix + " " + item.getTitle() + " (" + item.getPageIdx() + ")");
			w(prefix + prefix, item.getChildren());
		}
	}

	public static void c(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	/** Opens the URL prefix followed by the encoded text. */
	public static void v(Context context, String urlPrefix, String text) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrefix + Uri.encode(text)))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException ignored) {
			// No browser to show it.
		}
	}

	public static void A(Context context, String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void z(Context context, TabLayout.Tab tab, int textId) {
		tab.setText(context.getString(textId));
	}
}
