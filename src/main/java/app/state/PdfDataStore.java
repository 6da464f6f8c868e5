/*
 * Singleton that loads the app's persisted lists from AppPreferences once, on first getInstance.
 * Scan filters and exclusions are stored as ";"-joined strings and split here. Search history, PDF
 * info, bookmarks and quotes are stored as serialized strings that Serializer.parseList reads. A
 * missing or empty preference gives an empty list.
 */
package app.state;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prefs.AppPreferences;
import util.Serializer;

public final class PdfDataStore {

	public static volatile PdfDataStore instance = null;

	/**
	 * Raw lists filled only by the constructor; element types depend on what Serializer.parseList
	 * returns.
	 */
	public final ArrayList pdfInfoList = new ArrayList<>(); // List of PdfInfo
	public final ArrayList bookmarkList = new ArrayList<>(); // List of bookmark
	public final ArrayList quoteList = new ArrayList<>(); // List of quote
	public final ArrayList searchHistoryList = new ArrayList<>(); // List of search history
	public final ArrayList scanFilterList = new ArrayList<>(); // List of filters used during file scanning
	public final ArrayList scanExcludeList = new ArrayList<>(); // List of exclusions during file scanning

	public PdfDataStore() {
		AppPreferences.getInstance();
		String excludedList = AppPreferences.getInstance().preferences.getString("PREF_FILE_SCAN_EXCLUDE_LIST", "");
		// "a;b" splits to ["a", "b"], but "" splits to [""]. The isEmpty check keeps an empty
		// preference from adding one blank exclusion.
		String[] excludeArray = excludedList.split(";");
		List excludeList = TextUtils.isEmpty(excludedList) ? new ArrayList<>() : Arrays.asList(excludeArray);
		scanExcludeList.addAll(new ArrayList<>(excludeList));

		// The default is null rather than "", and TextUtils.isEmpty treats null and "" the same,
		// so either gives an empty list.
		String searchHistoryResultList = AppPreferences.getInstance().preferences.getString("PREF_PDF_SEARCH_HISTORY_LIST", null);
		List searchHistoryList = TextUtils.isEmpty(searchHistoryResultList) ? new ArrayList<>() : Serializer.parseList(searchHistoryResultList);
		this.searchHistoryList.addAll(searchHistoryList);

		String pdfInfoResultList = AppPreferences.getInstance().preferences.getString("PREF_INFO_PDF", null);
		List pdfInfoList = TextUtils.isEmpty(pdfInfoResultList) ? new ArrayList<>() : Serializer.parseList(pdfInfoResultList);
		this.pdfInfoList.addAll(pdfInfoList);

		String bookmarkResultList = AppPreferences.getInstance().preferences.getString("PREF_BOOKMARKS_LIST", null);
		List bookmarkList = TextUtils.isEmpty(bookmarkResultList) ? new ArrayList<>() : Serializer.parseList(bookmarkResultList);
		this.bookmarkList.addAll(bookmarkList);

		String quoteResultList = AppPreferences.getInstance().preferences.getString("PREF_QUOTES_LIST", null);
		List quoteList = TextUtils.isEmpty(quoteResultList) ? new ArrayList<>() : Serializer.parseList(quoteResultList);
		this.quoteList.addAll(quoteList);

		AppPreferences.getInstance();
		String filteredList = AppPreferences.getInstance().preferences.getString("PREF_FILE_SCAN_FILTER_LIST", "");
		String[] filterArray = filteredList.split(";");
		List filterList = TextUtils.isEmpty(filteredList) ? new ArrayList<>() : Arrays.asList(filterArray);
		scanFilterList.addAll(new ArrayList<>(filterList));
	}

	/**
	 * The same double-checked lazy creation as the other stores; the preference reads run only
	 * once.
	 */
	public static PdfDataStore getInstance() {
		if (instance == null) {
			synchronized (PdfDataStore.class) {
				if (instance == null) {
					instance = new PdfDataStore();
				}
			}
		}
		return instance;
	}

}
