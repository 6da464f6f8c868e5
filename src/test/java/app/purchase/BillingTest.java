/*
 * Drives MainActivity's billing code under Robolectric, where no store connection is made. setUp
 * builds a fresh activity for each test, and each test then either clicks views or calls
 * BillingManager's handlers directly. The checks are on the proActivated flag of the
 * AppPreferences singleton, the keys it writes, and the text on screen. After each action the main
 * looper is idled, so work posted to the main thread has run before the asserts.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.state.PdfDataStore;
import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/** Billing as MainActivity joins it; under Robolectric the Play store is not there. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Robolectric has no shared storage until a directory is set for it.
		ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("emulated").toPath());
		// Clearing both static instances means the activity built next does not see preferences or
		// document state left by an earlier test.
		AppPreferences.instance = null;
		PdfDataStore.instance = null;
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		// Runs what activity setup posted to the main thread, so that by the first assert
		// `connected` already shows the store's absence.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storeUnavailableLeavesAppUnpaidAndPremiumOpensWithoutStorePrices() {
		BillingManager billing = activity.billingManager;
		assertFalse(billing.connected);
		assertFalse(AppPreferences.getInstance().proActivated);

		activity.findViewById(R.id.iv_toolbar_pro).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_premium).getVisibility());
		assertTrue(billing.skuDetailsList.isEmpty());
		// Only the built-in list prices: nothing came from the store.
		assertEquals("19.99$", ((TextView) activity.findViewById(R.id.tv_premium_year_price)).getText().toString());
		assertFalse(AppPreferences.getInstance().proActivated);
	}

	@Test
	public void purchaseWithBadSignatureLeavesAppUnpaid() throws Exception {
		String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"premium_unlimited_one_time\"],"
				+ "\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}";
		String signature = Base64.encodeToString(new byte[256], Base64.NO_WRAP);
		BillingManager billing = activity.billingManager;
		// Both purchase lists are marked loaded, as the store's queries would leave them after
		// connecting.
		billing.inAppLoaded = true;
		billing.subsLoaded = true;

		// Response code 0 is BillingResponseCode.OK, so the result counts as a success and only
		// the signature stands between this purchase and the owned list.
		billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
				Collections.singletonList(new Purchase(json, signature)));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(billing.ownedPurchases.isEmpty());
		assertFalse(AppPreferences.getInstance().proActivated);
	}

	@Test
	public void refreshWithoutPremiumPurchaseTurnsProOff() {
		// Set by the test, as an earlier purchase would have.
		AppPreferences prefs = AppPreferences.getInstance();
		prefs.proActivated = true;
		prefs.put("PREF_PRO_ACTIVATED", true);
		BillingManager billing = activity.billingManager;
		billing.inAppLoaded = true;
		billing.subsLoaded = true;

		// An empty list stands for a refresh that found no purchases at all while both lists count
		// as loaded.
		billing.handlePurchases(new ArrayList<Purchase>());
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(prefs.proActivated);
		// The default of true means this passes only if false was actually written, not if the key
		// was merely absent.
		assertFalse(prefs.prefs.getBoolean("PREF_PRO_ACTIVATED", true));
	}

	@Test
	public void donationInTestModeBumpsCounterWithoutBilling() {
		// In test mode the donate button counts a donation without starting a billing flow.
		AppPreferences.getInstance().testPurchases = true;

		activity.findViewById(R.id.btn_donate_1_dollar).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The counter goes from 0 to 1 both in the stored preference and on its label.
		assertEquals(1, AppPreferences.getInstance().prefs.getInt("PREF_DONATE_1_DOLLAR_COUNT", 0));
		assertEquals("1", ((TextView) activity.findViewById(R.id.tv_donate_1_dollar_counter)).getText().toString());
		assertFalse(AppPreferences.getInstance().proActivated);
	}
}
