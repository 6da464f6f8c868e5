package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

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
		AppPreferences.instance = null;
		PdfDataStore.instance = null;
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		File pdf = new File(activity.getFilesDir(), "ads.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		file = new PdfFile("sha-ads");
		file.addDetail(new PdfFile.PdfFileDetail(pdf.getAbsolutePath()));
	}

	@Test
	public void openingDocumentWhileUnpaidWaitsForInterstitialThenGoesOnWithoutAd() {
		AdMobManager admob = activity.adsManager.admobHelper;
		assertTrue(admob.sdkInitialized);
		// Online: Robolectric's default network has no internet capability.
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

		activity.openFile(file, 0, false);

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

		assertFalse(activity.adsManager.admobHelper.interstitialLoading);
		assertFalse(activity.adsManager.yandexHelper.interstitialLoading);
		assertEquals(3, activity.currentView);
	}
}
