/*
 * Writes settings and lists the way the app stores them, then drops the AppPreferences,
 * PdfDataStore and IdCounterStore singletons and checks that fresh instances read everything back
 * from the same SharedPreferences. The singletons are also dropped before and after the test, so
 * it neither inherits nor leaves another test's in-memory state.
 */
package ru.quavilio.professionalpdfreader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.state.IdCounterStore;
import app.state.PdfDataStore;
import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfInfo;
import ru.quavilio.professionalpdfreader.model.PdfSearchHistory;
import util.Serializer;

/** Settings and stored lists are read back by new singletons over the same SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

	private static void recreateSingletons() {
		// Nulling the static fields makes the next getInstance build a new object, so only what
		// reached SharedPreferences carries over.
		AppPreferences.instance = null;
		PdfDataStore.instance = null;
		IdCounterStore.instance = null;
	}

	// Singletons left by another test hold that test's SharedPreferences (and its night mode).
	@Before
	@After
	public void dropSingletons() {
		recreateSingletons();
	}

	@Test
	public void settingsAndListsSurviveRecreation() {
		AppPreferences prefs = AppPreferences.getInstance();
		// A fresh store starts without pro access.
		assertFalse(prefs.proActivated);

		// As MainActivity.toggleNightMode and the purchase buttons store them.
		prefs.nightMode = true;
		prefs.put("PREF_NIGHT_MODE", true);
		// A purchase is stored by product id; the read-back finds it listed while proActivated
		// stays false.
		prefs.addPurchase("premium_unlimited_weekly");
		// putInt takes the value first and the key second.
		prefs.putInt(3, "PREF_COLUMN_COUNT");
		PdfFile file = new PdfFile("sha-a");
		file.addDetail(new PdfFile.PdfFileDetail("/storage/emulated/0/a.pdf"));
		// Saved under list index 1; the read-back checks that index 0 stays empty, so the indices
		// keep lists apart.
		prefs.saveFiles(1, new ArrayList<>(List.of(file)));
		prefs.saveScanFilters(new ArrayList<>(Arrays.asList("/storage/emulated/0/Books", "/sdcard/Docs")));
		prefs.saveScanExcludes(new ArrayList<>(List.of("/sdcard/Android")));

		// As MainActivity.onPause writes the PdfDataStore lists.
		PdfDataStore store = PdfDataStore.getInstance();
		Bookmark bookmark = new Bookmark("sha-a");
		store.bookmarkList.add(bookmark);
		PdfInfo info = new PdfInfo("sha-a");
		store.pdfInfoList.add(info);
		PdfSearchHistory history = new PdfSearchHistory("sha-a");
		history.addToHistory("chapter");
		store.searchHistoryList.add(history);
		// Each list is stored as a JSON string under its key; the new PdfDataStore must parse the
		// strings back into objects equal to these.
		prefs.putString("PREF_BOOKMARKS_LIST", new Serializer().toJson(store.bookmarkList));
		prefs.putString("PREF_INFO_PDF", new Serializer().toJson(store.pdfInfoList));
		prefs.putString("PREF_PDF_SEARCH_HISTORY_LIST", new Serializer().toJson(store.searchHistoryList));

		// Everything above now exists only in SharedPreferences.
		recreateSingletons();

		AppPreferences again = AppPreferences.getInstance();
		assertTrue(again.nightMode);
		assertFalse(again.proActivated);
		assertEquals(List.of("premium_unlimited_weekly"), again.purchasedProducts);
		assertEquals(3, again.prefs.getInt("PREF_COLUMN_COUNT", 0));
		List<PdfFile> recent = again.getFiles(1);
		assertEquals(1, recent.size());
		assertEquals("/storage/emulated/0/a.pdf", recent.get(0).getDetails().get(0).getFilepath());
		// Nothing was saved under index 0, so that list reads back empty rather than null.
		assertTrue(again.getFiles(0).isEmpty());

		PdfDataStore loaded = PdfDataStore.getInstance();
		// List equality relies on the models' equals, so the parsed objects must compare equal to
		// the originals.
		assertEquals(List.of(bookmark), loaded.bookmarkList);
		assertEquals(List.of(info), loaded.pdfInfoList);
		assertEquals(List.of(history), loaded.searchHistoryList);
		assertEquals(Arrays.asList("/storage/emulated/0/Books", "/sdcard/Docs"), loaded.scanFilterList);
		assertEquals(List.of("/sdcard/Android"), loaded.scanExcludeList);
		// The id counter was stored too, so a new bookmark does not reuse the first one's id.
		assertEquals(bookmark.getId() + 1, new Bookmark("sha-b").getId());
	}
}
