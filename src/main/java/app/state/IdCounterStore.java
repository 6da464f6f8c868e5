package app.state;

import prefs.AppPreferences;

/**
 * Lazily created singleton holding the id counters, loaded once from preferences when the instance
 * is first created.
 */
public final class IdCounterStore {

	public static volatile IdCounterStore instance = null;

	/**
	 * These fields are initialized before the constructor body runs; each starts at 0 if the key
	 * has never been stored.
	 */
	public long searchHistoryCounter = AppPreferences.getInstance().preferences.getLong("PREF_ID_SEARCH_HISTORY_COUNTER", 0L); // Counter for next id of search history
	public long bookmarkCounter = AppPreferences.getInstance().preferences.getLong("PREF_ID_BOOKMARK_COUNTER", 0L); // Counter for next id of bookmark
	public long quoteCounter = AppPreferences.getInstance().preferences.getLong("PREF_ID_QUOTE_COUNTER", 0L); // Counter for next id of quote

	public IdCounterStore() {
		// Reads the PDF info counter but does not keep the value.
		AppPreferences.getInstance().preferences.getLong("PREF_ID_PDF_INFO_COUNTER", 0L);
	}

	public static IdCounterStore getInstance() {
		if (instance == null) {
			synchronized (IdCounterStore.class) {
				if (instance == null) {
					instance = new IdCounterStore();
				}
			}
		}
		return instance;
	}

}
