package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import util.Serializer;

/**
 * The app's settings: one SharedPreferences file, plus the flags read at run time, loaded once
 * when the instance is created.
 */
public final class AppPreferences {

	/**
	 * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
	 */
	public static volatile AppPreferences instance = null;

	/** Keys of the three library lists, by mode: 0 all files, 1 recent, 2 bookmarks. */
	private static final String[] FILE_LIST_KEYS = {"PREF_PDF_ALL_LIST", "PREF_PDF_RECENT_LIST", "PREF_PDF_BOOKMARKS_LIST"};

	public final SharedPreferences prefs;
	public final SharedPreferences preferences; // the same object as prefs, under the name other callers use

	public boolean proActivated; // PREF_PRO_ACTIVATED
	public boolean nightMode; // PREF_NIGHT_MODE
	public boolean debugPro; // PREF_DEBUG_PRO
	public boolean debugLogEnabled; // PREF_DEBUG_LOGGER
	/**
	 * Neither flag is read in the constructor, so both start false on every run.
	 */
	public boolean testPurchases; // purchases are recorded locally instead of going to billing
	public boolean adsDisabled;
	public final ArrayList<String> purchasedProducts = new ArrayList<>(); // PREF_PURCHASED_PRODUCTS

	public AppPreferences() {
		// This is the file name the default shared preferences of the package use.
		prefs = App.instance.getSharedPreferences(App.instance.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		preferences = prefs;
		proActivated = prefs.getBoolean("PREF_PRO_ACTIVATED", false);
		nightMode = prefs.getBoolean("PREF_NIGHT_MODE", false);
		debugPro = prefs.getBoolean("PREF_DEBUG_PRO", false);
		debugLogEnabled = prefs.getBoolean("PREF_DEBUG_LOGGER", false);
		String products = prefs.getString("PREF_PURCHASED_PRODUCTS", "");
		// The check is needed because splitting "" would give one empty id. Ids are joined with
		// ';' by save, so an id must not contain ';'.
		if (!TextUtils.isEmpty(products)) purchasedProducts.addAll(Arrays.asList(products.split(";")));
	}

	public static AppPreferences getInstance() {
		if (instance == null) {
			synchronized (AppPreferences.class) {
				if (instance == null) {
					instance = new AppPreferences();
				}
			}
		}
		return instance;
	}

	public void put(String key, boolean value) {
		// apply writes to disk in the background. The new value is readable from prefs at once.
		prefs.edit().putBoolean(key, value).apply();
	}

	/**
	 * Same as put, as are saveBoolean and putValue.
	 */
	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public void saveBoolean(String key, boolean value) {
		put(key, value);
	}

	public void putValue(String key, boolean value) {
		put(key, value);
	}

	/** Value first, then key, as every caller passes them. */
	public void putInt(int value, String key) {
		prefs.edit().putInt(key, value).apply();
	}

	public void saveInt(int value, String key) {
		putInt(value, key);
	}

	public void setInt(int value, String key) {
		putInt(value, key);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/** Stores the purchased product ids. */
	public void save() {
		putString("PREF_PURCHASED_PRODUCTS", TextUtils.join(";", purchasedProducts));
	}

	public void addPurchase(String productId) {
		// Ids are never stored twice. The list is saved even when the id was already present.
		if (!purchasedProducts.contains(productId)) purchasedProducts.add(productId);
		save();
	}

	public void setPurchased(String productId) {
		addPurchase(productId);
	}

	public List<PdfFile> getFiles(int mode) {
		// mode must be 0, 1 or 2, otherwise the array index throws.
		String stored = prefs.getString(FILE_LIST_KEYS[mode], null);
		return TextUtils.isEmpty(stored) ? new ArrayList<>() : Serializer.parseList(stored);
	}

	public void saveFiles(int mode, ArrayList<PdfFile> list) {
		String stored = new Serializer().toJson(list);
		// A null serialization leaves the stored list unchanged.
		if (stored != null) putString(FILE_LIST_KEYS[mode], stored);
	}

	public void saveList(int mode, ArrayList<PdfFile> list) {
		saveFiles(mode, list);
	}

	/** The scan folders, ';'-separated as PdfDataStore reads them. */
	public void saveScanFilters(ArrayList<String> folders) {
		// An empty list is stored as "".
		putString("PREF_FILE_SCAN_FILTER_LIST", TextUtils.join(";", folders));
	}

	public void saveScanExcludes(ArrayList<String> folders) {
		putString("PREF_FILE_SCAN_EXCLUDE_LIST", TextUtils.join(";", folders));
	}

	public void saveScanFolders(ArrayList<String> folders) {
		saveScanFilters(folders);
	}

	public void saveExcludedFolders(ArrayList<String> folders) {
		saveScanExcludes(folders);
	}
}
