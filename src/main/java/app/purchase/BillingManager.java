package app.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.x0_2;
import androidx.appcompat.widget.j_2;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.a0_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.u_2;
import com.android.billingclient.api.w_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.ui.ExportCallback;
import app.ui.MainActivityTask;

import common.ParamsBuilder;

import reporting.ErrorReporter;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

import security.SignatureVerifier;

import settings.AppPreferences;

import tasks.TimeoutTask;

import upgrade.UpgradePurchasesListener;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it through BillingClient
 * and caches temporary states/data if needed
 */
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public final ArrayList ownedPurchases = new ArrayList();
    public final ArrayList skuDetailsList = new ArrayList();
    public d_2 billingClient;
    public boolean premiumPending = false;
    public boolean connected = false;
    public boolean inAppLoaded = false;
    public boolean subsLoaded = false;
    public long retryDelayMs = 1000L;
    public final HashSet consumingPurchases = new HashSet();
    public ExportCallback host;

    public BillingManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new d_2(context, this);
        billingClient.f(this);
    }

    /**
     * Starts from fixed fallback prices and overwrites each one with a store-formatted price
     * whenever details for it have loaded.
     */
    public final HashMap getPrices() {
        HashMap map = new HashMap();
        map.put("premium_unlimited_weekly", "1.99$");
        map.put("premium_unlimited_yearly", "19.99$");
        map.put("premium_unlimited_one_time", "29.99$");
        map.put("donate_1_dollar", "1$");
        map.put("donate_5_dollars", "5$");
        map.put("donate_10_dollars", "10$");
        map.put("donate_20_dollars", "20$");
        // Iterates over a copy, so detail responses arriving meanwhile cannot break the loop.
        for (ProductDetails skuDetails : new ArrayList<ProductDetails>(skuDetailsList)) {
            if (skuDetails == null) continue;
            String sku = skuDetails.c;
            String price = null;
            switch (sku) {
                case "donate_1_dollar":
                case "donate_5_dollars":
                case "donate_10_dollars":
                case "donate_20_dollars":
                case "premium_unlimited_one_time":
                    com.android.billingclient.api.l_2 oneTime = skuDetails.a();
                    if (oneTime != null) {
                        price = ErrorReporter.formatPrice(oneTime.a, oneTime.b);
                    }
                    break;

                case "premium_unlimited_weekly":
                case "premium_unlimited_yearly":
                    List offers = skuDetails.h;
                    if (offers != null) {
                        // Only the first offer is read; its first phase with a price above 0 is
                        // used, which skips free trial phases.
                        List<m_2> phases = (List<m_2>) ((n_2) offers.get(0)).b.b;
                        for (m_2 phase : phases) {
                            long p = phase.b;
                            if (p > 0) {
                                price = ErrorReporter.formatPrice(phase.a, p);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            if (price == null) continue;
            map.put(sku, price);
        }
        return map;
    }

    /**
     * Sets the premium flags from the owned purchases and then mirrors their product ids into
     * preferences.
     */
    public final void updatePremiumState() {
        boolean premiumOwned = false;
        for (Purchase purchase : (ArrayList<Purchase>) ownedPurchases) {
            ArrayList products = purchase.a();
            if (products.contains(ProductIds.PREMIUM_ONE_TIME_SKUS[0]) || products.contains(ProductIds.PREMIUM_SUBSCRIPTION_SKUS[0]) || products.contains(ProductIds.PREMIUM_SUBSCRIPTION_SKUS[1])) {
                premiumOwned = true;
                if (host != null) {
                    int zeroValue = MainActivity.ZERO_VALUE;
                    host.activity.onPremiumPurchased();
                } else {
                    // With no host attached, the premium result is kept as pending for the host to
                    // take up later.
                    premiumPending = true;
                }
                break;
            }
        }
        // No premium product among the owned purchases
        if (!premiumOwned && host != null) {
            int zeroValue = MainActivity.ZERO_VALUE;
            MainActivity activity = host.activity;
            activity.getClass();
            AppPreferences preferences = AppPreferences.getInstance();
            preferences.premiumChecked = true;
            preferences.put("PREF_PRO_ACTIVATED", Boolean.FALSE);
            AppPreferences preferences1 = AppPreferences.getInstance();
            preferences1.purchasedProducts.clear();
            preferences1.save();
            activity.runOnUiThread(new MainActivityTask(activity, 4));
        }
        if (AppPreferences.getInstance().skipPurchaseSync) {
            return;
        }
        ArrayList skus = new ArrayList();
        for (Purchase purchase : (ArrayList<Purchase>) ownedPurchases) {
            // Purchases in state 4 are left out of the stored product list.
            if (purchase.c.optInt("purchaseState", 1) == 4) {
                continue;
            }
            for (String sku : ((ArrayList<String>) purchase.a())) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }

        AppPreferences preferences = AppPreferences.getInstance();
        preferences.purchasedProducts.clear();
        preferences.save();

        AppPreferences storedPreferences = AppPreferences.getInstance();
        for (String sku : (ArrayList<String>) skus) {
            if (storedPreferences.purchasedProducts.contains(sku)) {
                // Returns before saving when a product is already stored; since the list was
                // cleared just before and the ids were de-duplicated, this branch does not run.
                return;
            }
            storedPreferences.purchasedProducts.add(sku);
        }
        storedPreferences.save();
    }

    /**
     * Initiates the purchase flow.
     *
     * @param activity  The current activity.
     * @param productId The Product Id of the purchase to launch.
     * @param skus      Existing subscription skus; when present, current subscriptions are queried first
     */
    public final void launchPurchaseFlow(Activity activity, String productId, String... skus) {
        if (billingClient == null || !billingClient.b()) {
            return;
        }

        // Find SkuDetails for the selected SkuDetails
        ProductDetails skuDetails = null;
        for (ProductDetails sd : (ArrayList<ProductDetails>) skuDetailsList) {
            if (sd != null && sd.c.equals(productId)) {
                skuDetails = sd;
                break;
            }
        }

        if (skuDetails == null) {
            Log.e("BillingManager", "SkuDetails not found for: ".concat(productId));
            return;
        }

        // Passing existing subscription ids switches to the upgrade path, which first queries the
        // current subscriptions.
        if (skus.length > 0) {
            // Upgrade/downgrade flow - query existing subscriptions first
            d_2 billingClient = this.billingClient;
            com.android.billingclient.api.a_2 queryParams = new com.android.billingclient.api.a_2();
            queryParams.a = "subs";
            billingClient.d(queryParams.a(), new UpgradePurchasesListener(this, skus, skuDetails, activity));
            return;
        }

        // New purchase flow
        com.android.billingclient.api.i_2 flowParams;
        if (skuDetails.d.equals("subs")) {
            // Subscription
            List offers = skuDetails.h;
            if (offers == null) return;
            // Subscriptions need an offer token; the first offer is always used.
            String offerToken = ((n_2) offers.get(0)).a;

            ArrayList productDetailsParamsList = new ArrayList();

            ParamsBuilder productParamsBuilder = new ParamsBuilder(11, null);
            productParamsBuilder.setProductDetails(skuDetails);
            productParamsBuilder.typeOrToken = offerToken;

            productDetailsParamsList.add(productParamsBuilder.buildProductDetailsParams());

            f_2 flowParamsBuilder = new f_2();
            h_2 pricingPhaseParams = new h_2();
            pricingPhaseParams.a = 0;
            pricingPhaseParams.b = 0;
            pricingPhaseParams.c = true;
            flowParamsBuilder.g = pricingPhaseParams;
            flowParamsBuilder.e = new ArrayList(productDetailsParamsList);
            flowParams = flowParamsBuilder.b();

        } else {
            // In-app purchase
            if (skuDetails.a() == null) return;
            ArrayList productDetailsParamsList = new ArrayList();

            ParamsBuilder productParamsBuilder = new ParamsBuilder(11, null);
            productParamsBuilder.setProductDetails(skuDetails);
            productDetailsParamsList.add(productParamsBuilder.buildProductDetailsParams());

            f_2 flowParamsBuilder = new f_2();
            h_2 pricingPhaseParams = new h_2();
            pricingPhaseParams.a = 0;
            pricingPhaseParams.b = 0;
            pricingPhaseParams.c = true;
            flowParamsBuilder.g = pricingPhaseParams;
            flowParamsBuilder.e = new ArrayList(productDetailsParamsList);
            flowParams = flowParamsBuilder.b();

        }

        // The result only reports whether the flow launched; purchases themselves arrive through
        // onPurchasesUpdated.
        BillingResult result = this.billingClient.e(activity, flowParams);
        if (result.a != 0) {
            Log.e("BillingManager", "Billing failed: + " + result.b);
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (billingResult.a == 0 && purchases != null) {
            handlePurchases(purchases);
        }
    }

    /**
     * A null or empty list still triggers a premium check, so the loss of a purchase clears
     * premium once both queries have loaded.
     */
    public final void handlePurchases(List purchases) {
        if (purchases == null) {
            if (inAppLoaded && subsLoaded) updatePremiumState();
            return;
        }
        if (purchases.isEmpty()) {
            if (inAppLoaded && subsLoaded) updatePremiumState();
            return;
        }

        for (Purchase purchase : (List<Purchase>) purchases) {
            // A missing purchaseState defaults to 1; purchases in state 4 are skipped entirely.
            boolean isPurchased = purchase.c.optInt("purchaseState", 1) != 4;

            if (!isPurchased) continue;

            // Verify the purchase signature
            boolean isVerified = false;
            String signedData = purchase.a;
            String signature = purchase.b;
            // Purchases without signed data or a signature are dropped as unverified.
            if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtpJbxu5/yHr5tqCfwhyiWPlbKw9UTaVzlshCRQix+Gp4KUxuojrjtDic6IGNiVYKi40axuMvNfL7BJvYWTqhR/ZXPg5apyH7bWgktMDpUulFLDDtsfFQ4Egd9psK2WMv06yazQ8K3U4jrkG4L0NsgyyjWiM0m3YzhyV0L1iuAM1obb7zJAroV+ngFQqXhHcLLHXCmQRzpyO8IaOU2y5PSSR0ezjD30KwxV5fngeGfLkSzwwbDZB90CbIF5alTTW3gyI5DSKrkOk/JCpHLq/bcqk44LZcK/HK4xjtTLwyvxuvi8IEqr4ObBEu3XJVNnIgHerYfoswsj3jThUOr+F4DwIDAQAB") && !TextUtils.isEmpty(signature)) {
                try {
                    isVerified = SignatureVerifier.verify(SignatureVerifier.generatePublicKey(), signedData, signature);
                } catch (IOException e) {
                    Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                }
            } else {
                Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
            }
            // Unverified purchases are never consumed, acknowledged or counted as owned.
            if (!isVerified) continue;

            // Consumable only when no other product follows the first donation
            boolean isConsumable = false;
            // Consumable only if the products hold a donation and no other product comes after it.
            // For example [donate_5_dollars] is consumable; [donate_5_dollars,
            // premium_unlimited_yearly] is not.
            for (String sku : (ArrayList<String>) purchase.a()) {
                boolean isDonation = Arrays.asList(ProductIds.DONATION_SKUS).contains(sku);
                if (isDonation) {
                    isConsumable = true;
                } else if (isConsumable) {
                    isConsumable = false;
                    break;
                }
            }

            if (isConsumable) {
                // The in-flight set stops a second consume of the same purchase while the first is
                // still pending.
                if (!consumingPurchases.contains(purchase)) {
                    consumingPurchases.add(purchase);
                    final Purchase consumePurchase = purchase;
                    d_2 client = billingClient;
                    String token = purchase.b();
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    com.android.billingclient.api.b_2 consumeParams = new com.android.billingclient.api.b_2(1);
                    consumeParams.b = token;
                    PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, consumePurchase);
                    if (!client.b()) {
                        BillingResult result = a0_2.j;
                        client.f.logEvent(com.google.android.play.core.appupdate.b_2.C(2, 4, result));
                        resultHandler.onConsumed(result);
                    } else if (client.k(new w_2(client, consumeParams, resultHandler, 5), 30000L, new TimeoutTask(client, resultHandler, consumeParams, 8, 0), client.g()) == null) {
                        BillingResult error = client.i();
                        client.f.logEvent(com.google.android.play.core.appupdate.b_2.C(25, 4, error));
                        resultHandler.onConsumed(error);
                    }
                }
            } else if (!purchase.c.optBoolean("acknowledged", true)) {
                final Purchase ackPurchase = purchase;
                d_2 client = billingClient;
                String token = purchase.b();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                com.android.billingclient.api.b_2 ackParams = new com.android.billingclient.api.b_2(0);
                ackParams.b = token;
                PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, ackPurchase);
                if (!client.b()) {
                    BillingResult result = a0_2.j;
                    client.f.logEvent(com.google.android.play.core.appupdate.b_2.C(2, 3, result));
                    // Each failure path still calls the handler, so a single callback path settles
                    // every attempt.
                    resultHandler.onAcknowledged(result);
                } else if (TextUtils.isEmpty(ackParams.a())) {
                    com.google.android.gms.internal.play_billing.o_2.e("BillingClient", "Please provide a valid purchase token.");
                    BillingResult result = a0_2.g;
                    client.f.logEvent(com.google.android.play.core.appupdate.b_2.C(26, 3, result));
                    resultHandler.onAcknowledged(result);
                } else if (!client.l) {
                    BillingResult result = a0_2.b;
                    client.f.logEvent(com.google.android.play.core.appupdate.b_2.C(27, 3, result));
                    resultHandler.onAcknowledged(result);
                } else {
                    w_2 request = new w_2(client, ackParams, resultHandler, 1);
                    j_2 callable = new j_2(client, resultHandler, 16);
                    Handler handlerD = client.g();
                    if (client.k(request, 30000L, callable, handlerD) == null) {
                        BillingResult error = client.i();
                        client.f.logEvent(com.google.android.play.core.appupdate.b_2.C(25, 3, error));
                        resultHandler.onAcknowledged(error);
                    }
                }
            } else {
                ArrayList owned = ownedPurchases;
                if (!owned.contains(purchase)) {
                    owned.add(purchase);
                }
                if (inAppLoaded && subsLoaded) updatePremiumState();
            }
        }
    }

    public final void queryPurchases() {
        // Both flags are reset so premium is not re-evaluated until both new query results have
        // arrived.
        inAppLoaded = false;
        subsLoaded = false;
        d_2 client = billingClient;
        com.android.billingclient.api.a_2 inAppParams = new com.android.billingclient.api.a_2();
        inAppParams.a = "inapp";
        client.d(inAppParams.a(), new PurchaseQueryListener(this, 0));

        d_2 client1 = billingClient;
        com.android.billingclient.api.a_2 subsParams = new com.android.billingclient.api.a_2();
        subsParams.a = "subs";
        client1.d(subsParams.a(), new PurchaseQueryListener(this, 1));
    }

    /**
     * Reconnect delay doubles after each try: 1 s, 2 s, 4 s, and so on, up to 15 minutes.
     */
    public final void scheduleReconnect() {
        MAIN_HANDLER.postDelayed(new androidx.activity.d_2(27, this), retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000L);
    }

    @Override
    public final void onBillingServiceDisconnected() {
        connected = false;
        scheduleReconnect();
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.a == 0) {
            // A successful connection resets the backoff to 1 s.
            retryDelayMs = 1000L;
            connected = true;
            List<String> subSkus = Arrays.asList(ProductIds.PREMIUM_SUBSCRIPTION_SKUS);
            List<String> oneTimeSkus = Arrays.asList(ProductIds.PREMIUM_ONE_TIME_SKUS);
            List<String> productSkus = Arrays.asList(ProductIds.DONATION_SKUS);

            if (!productSkus.isEmpty()) {
                ArrayList productDetailsParamsList = new ArrayList();
                for (String sku : productSkus) {
                    ParamsBuilder productBuilder = new ParamsBuilder(12, null);
                    productBuilder.productId = sku;
                    productBuilder.typeOrToken = "inapp";
                    productDetailsParamsList.add(productBuilder.buildProduct());
                }
                x0_2 queryProductDetailsParamsBuilder = new x0_2();
                queryProductDetailsParamsBuilder.z(productDetailsParamsList);
                u_2 queryProductDetailsParams = new u_2(queryProductDetailsParamsBuilder);
                // Three separate detail queries run; each response is merged into skuDetailsList
                // without duplicates.
                billingClient.c(queryProductDetailsParams, this);
            }

            if (!oneTimeSkus.isEmpty()) {
                ArrayList productDetailsParamsList = new ArrayList();
                for (String sku : oneTimeSkus) {
                    ParamsBuilder productBuilder = new ParamsBuilder(12, null);
                    productBuilder.productId = sku;
                    productBuilder.typeOrToken = "inapp";
                    productDetailsParamsList.add(productBuilder.buildProduct());
                }
                x0_2 queryProductDetailsParamsBuilder = new x0_2();
                queryProductDetailsParamsBuilder.z(productDetailsParamsList);
                u_2 queryProductDetailsParams = new u_2(queryProductDetailsParamsBuilder);
                billingClient.c(queryProductDetailsParams, this);
            }

            if (!subSkus.isEmpty()) {
                ArrayList productDetailsParamsList = new ArrayList();
                for (String sku : subSkus) {
                    ParamsBuilder productBuilder = new ParamsBuilder(12, null);
                    productBuilder.productId = sku;
                    productBuilder.typeOrToken = "subs";
                    productDetailsParamsList.add(productBuilder.buildProduct());
                }
                x0_2 queryProductDetailsParamsBuilder = new x0_2();
                queryProductDetailsParamsBuilder.z(productDetailsParamsList);
                u_2 queryProductDetailsParams = new u_2(queryProductDetailsParamsBuilder);
                billingClient.c(queryProductDetailsParams, this);
            }
            // Purchases are queried only after a successful setup; a failed setup reconnects
            // instead.
            queryPurchases();
        } else {
            scheduleReconnect();
        }
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        switch (responseCode) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                return;
            case 0:
                Log.i("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                ArrayList skuDetails = (ArrayList) list;
                if (!skuDetails.isEmpty()) {
                    Iterator it = skuDetails.iterator();
                    while (it.hasNext()) {
                        ProductDetails skuDetail = (ProductDetails) it.next();
                        ArrayList details = skuDetailsList;
                        if (!details.contains(skuDetail)) {
                            details.add(skuDetail);
                        }
                    }
                    return;
                }
                // An empty successful response leaves earlier cached details as they were.
                Log.e("BillingManager", "onSkuDetailsResponse: Found null or empty SkuDetails. Check to see if the SKUs you requested are correctly published in the Google Play Console.");
                return;
            case 1:
                Log.i("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                return;
            default:
                Log.wtf("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }
}
