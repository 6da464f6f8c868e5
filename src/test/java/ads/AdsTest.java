/*
 * Checks the interstitial that MainActivity.openFile waits for before it shows a document. An
 * online, unpaid user waits for an AdMob load that ends empty and then reaches the document
 * screen, currentView 3. With ads disabled, neither ad helper starts a load. When the Yandex or
 * AdMob helper has a loaded ad whose show fails, the ad is dropped and the action goes on. setUp
 * builds the activity with fresh settings singletons and writes a one-page PDF, which each test
 * opens through the same PdfFile.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;

import app.state.PdfDataStore;
import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.ads.InterstitialType;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/** The interstitial before a document opens; the ad stand-ins never have an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private MainActivity activity;
	private PdfFile file;

	@Before
	public void setUp() throws Exception {
		// Robolectric has no shared storage until a directory is set for it.
		ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("emulated").toPath());
		// Cleared before the activity is built, so that it creates them again for this test.
		AppPreferences.instance = null;
		PdfDataStore.instance = null;
		// setup() drives the activity through create, start and resume; the idle then runs the
		// work posted during start-up.
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		File pdf = new File(activity.getFilesDir(), "ads.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		// The SHA-1 key is an arbitrary text; only the detail's path points to the real file.
		file = new PdfFile("sha-ads");
		file.addDetail(new PdfFile.PdfFileDetail(pdf.getAbsolutePath()));
	}

	/** Online: Robolectric's default network has no internet capability. */
	private void online() {
		// The capabilities are attached to the active network, so a check of the current
		// connection sees internet access.
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
	}

	@Test
	public void openingDocumentWhileUnpaidWaitsForInterstitialThenGoesOnWithoutAd() {
		AdMobManager admob = activity.adsManager.admobHelper;
		// Precondition: the AdMob SDK finished initialising during setup, so openFile can ask it
		// for an ad.
		assertTrue(admob.sdkInitialized);
		online();

		activity.openFile(file, 0, false);

		// Right after the call the load is running and the open is parked under OPEN_DOC; the
		// document is not shown yet.
		assertTrue(admob.interstitialLoading);
		assertEquals(InterstitialType.OPEN_DOC, activity.adsManager.pendingType);

		// The stand-in answers "no ad": the wait ends and the document is opened.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(admob.interstitialLoading);
		assertEquals(InterstitialType.NONE, activity.adsManager.pendingType);
		assertEquals(3, activity.currentView);
	}

	@Test
	public void adsDisabledOpensDocumentWithoutAskingForAnAd() {
		activity.adsManager.adsDisabled = true;

		activity.openFile(file, 0, false);

		// Neither helper starts a load, and the document is open without idling the looper.
		assertFalse(activity.adsManager.admobHelper.interstitialLoading);
		assertFalse(activity.adsManager.yandexHelper.interstitialLoading);
		assertEquals(3, activity.currentView);
	}

	/** Loaded ads that the SDK fails to show, handed to the app's own load callbacks. */
	@Test
	public void adThatFailsToShowIsDroppedAndTheActionGoesOn() {
		online();
		YandexAdManager yandex = activity.adsManager.yandexHelper;
		// With useAdMob off, the manager turns to the Yandex helper.
		activity.adsManager.useAdMob = false;
		// The anonymous ad keeps the listener it is given and reports a failed show at once. The
		// whole failure path therefore runs inside openFile, and the assertions need no idle.
		new YandexInterstitialLoadListener(yandex).onAdLoaded(new com.yandex.mobile.ads.interstitial.InterstitialAd() {
			InterstitialAdEventListener listener;
			public void setAdEventListener(InterstitialAdEventListener l) { listener = l; }
			public void show(Activity a) { listener.onAdFailedToShow(new com.yandex.mobile.ads.common.AdError("no show")); }
		});
		activity.openFile(file, 0, false);
		assertNull(yandex.interstitialAd);
		assertEquals(InterstitialType.NONE, activity.adsManager.pendingType);
		assertEquals(3, activity.currentView);

		// The same drop is checked for a rewarded ad, shown through showRewardedAd.
		new YandexFullscreenListener(yandex, 0).onAdLoaded(new com.yandex.mobile.ads.rewarded.RewardedAd() {
			RewardedAdEventListener listener;
			public void setAdEventListener(RewardedAdEventListener l) { listener = l; }
			public void show(Activity a) { listener.onAdFailedToShow(new com.yandex.mobile.ads.common.AdError("no show")); }
		});
		activity.adsManager.showRewardedAd();
		assertNull(yandex.rewardedAd);

		AdMobManager admob = activity.adsManager.admobHelper;
		activity.adsManager.useAdMob = true;
		new InterstitialLoadCallback(admob).onAdLoaded(new com.google.android.gms.ads.interstitial.InterstitialAd() {
			FullScreenContentCallback callback;
			public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
			public void show(Activity a) { callback.onAdFailedToShowFullScreenContent(new com.google.android.gms.ads.AdError(0, "no show")); }
		});
		activity.openFile(file, 0, false);
		assertNull(admob.interstitialAd);
		assertEquals(InterstitialType.NONE, activity.adsManager.pendingType);
		// The file parked for opening is released after the failed AdMob show.
		assertNull(activity.fileToOpenFromFileList);
	}
}
