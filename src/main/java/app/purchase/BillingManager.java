/*
 * Connects to the Play Billing library, loads product details and the user's purchases, and turns
 * them into premium status, a stored purchase list and donation counts. The constructor starts the
 * connection. onBillingSetupFinished then requests details for three product groups and calls
 * queryPurchases. The two query answers reach handlePurchases through PurchaseQueryListener, and
 * new purchases reach it through onPurchasesUpdated. Each verified, non-pending purchase is
 * consumed, acknowledged or recorded in ownedPurchases, and PurchaseResultHandler finishes the
 * asynchronous calls. updatePremiumState runs only once both inAppLoaded and subsLoaded are set,
 * and lost connections are retried through MAIN_HANDLER with a doubling delay.
 */
package app.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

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

import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

import security.SignatureVerifier;

import prefs.AppPreferences;

import upgrade.UpgradePurchasesListener;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it through BillingClient
 * and caches temporary states/data if needed
 */
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * Main-thread handler that scheduleReconnect uses to post delayed retries; it is static, so
     * every instance shares it.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Verified, non-pending purchases that are not consumed as donations, added only once they are
     * acknowledged; updatePremiumState reads it, and nothing here removes entries.
     */
    public final ArrayList ownedPurchases = new ArrayList();
    /**
     * ProductDetails gathered from the three detail queries, without duplicates.
     * launchPurchaseFlow looks products up here, so a product can be bought only after its details
     * have arrived.
     */
    public final ArrayList skuDetailsList = new ArrayList();
    public BillingClient billingClient;
    /**
     * Set when a premium purchase is found while host is null, so the activation is recorded even
     * though no activity could be told.
     */
    public boolean premiumPending = false;
    public boolean connected = false;
    /**
     * inAppLoaded and subsLoaded are reset by queryPurchases and set by PurchaseQueryListener when
     * each query answers, even on failure; both must be true before updatePremiumState runs.
     */
    public boolean inAppLoaded = false;
    public boolean subsLoaded = false;
    /**
     * Next reconnect delay in milliseconds; scheduleReconnect doubles it up to 15 minutes, and a
     * successful setup resets it to 1000.
     */
    public long retryDelayMs = 1000L;
    /**
     * Purchases with a consume call in flight. This keeps a purchase that is reported twice, for
     * example by a purchase query and by onPurchasesUpdated, from being consumed twice;
     * PurchaseResultHandler.onConsumed removes the entry.
     */
    public final HashSet consumingPurchases = new HashSet();
    /**
     * Receiver of premium and donation updates through its activity; when null, updatePremiumState
     * only sets premiumPending and consumed donations are not counted.
     */
    public ExportCallback host;

    public BillingManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // This object is the purchases listener here and the connection listener on the next line.
        // Pending one-time purchases are enabled, and handlePurchases skips them until they
        // complete.
        billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        billingClient.startConnection(this);
    }

    /**
     * Returns a price label per product id: the fixed defaults below, overwritten by the formatted
     * store price of each loaded product that has one. The loop runs over a copy of
     * skuDetailsList, so details appended during the loop do not disturb it.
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
        for (ProductDetails skuDetails : new ArrayList<ProductDetails>(skuDetailsList)) {
            if (skuDetails == null) continue;
            String sku = skuDetails.getProductId();
            String price = null;
            switch (sku) {
                case "donate_1_dollar":
                case "donate_5_dollars":
                case "donate_10_dollars":
                case "donate_20_dollars":
                case "premium_unlimited_one_time":
                    ProductDetails.OneTimePurchaseOfferDetails oneTime = skuDetails.getOneTimePurchaseOfferDetails();
                    if (oneTime != null) {
                        price = AppUtils.formatPrice(oneTime.getFormattedPrice(), oneTime.getPriceAmountMicros());
                    }
                    break;

                case "premium_unlimited_weekly":
                case "premium_unlimited_yearly":
                    // Subscriptions use the first offer and take the first pricing phase with a
                    // positive price, skipping free phases: phases of 0 and 1990000 micros yield
                    // the second phase's formatted price.
                    List<ProductDetails.SubscriptionOfferDetails> offers = skuDetails.getSubscriptionOfferDetails();
                    if (offers != null) {
                        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
                        for (ProductDetails.PricingPhase phase : phases) {
                            long p = phase.getPriceAmountMicros();
                            if (p > 0) {
                                price = AppUtils.formatPrice(phase.getFormattedPrice(), p);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            // A product without a usable price keeps its default label.
            if (price == null) continue;
            map.put(sku, price);
        }
        return map;
    }

    /**
     * Decides premium status from ownedPurchases and mirrors the owned product ids into
     * AppPreferences.purchasedProducts. A premium id in any owned purchase activates pro on the
     * host. With no premium found and a host present, pro is switched off in the preferences, the
     * stored list is cleared, and the activity is updated on the UI thread.
     */
    public final void updatePremiumState() {
        boolean premiumOwned = false;
        for (Purchase purchase : (ArrayList<Purchase>) ownedPurchases) {
            List<String> products = purchase.getProducts();
            if (products.contains(ProductIds.PREMIUM_ONE_TIME_SKUS[0]) || products.contains(ProductIds.PREMIUM_SUBSCRIPTION_SKUS[0]) || products.contains(ProductIds.PREMIUM_SUBSCRIPTION_SKUS[1])) {
                premiumOwned = true;
                if (host != null) {
                    int zeroValue = MainActivity.ZERO_VALUE;
                    host.activity.activatePro();
                } else {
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
            preferences.proActivated = false;
            preferences.put("PREF_PRO_ACTIVATED", Boolean.FALSE);
            AppPreferences preferences1 = AppPreferences.getInstance();
            preferences1.purchasedProducts.clear();
            preferences1.save();
            activity.runOnUiThread(new MainActivityTask(activity, 4));
        }
        // With testPurchases set, the premium decision above still applies, but the stored product
        // list is left as it is.
        if (AppPreferences.getInstance().testPurchases) {
            return;
        }
        // Distinct product ids of all non-pending owned purchases; two purchases that both list
        // premium_unlimited_yearly give one entry.
        ArrayList skus = new ArrayList();
        for (Purchase purchase : (ArrayList<Purchase>) ownedPurchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                continue;
            }
            for (String sku : purchase.getProducts()) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }

        // The stored list is cleared and saved first, so it is rebuilt from ownedPurchases rather
        // than merged with older entries.
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.purchasedProducts.clear();
        preferences.save();

        AppPreferences storedPreferences = AppPreferences.getInstance();
        for (String sku : (ArrayList<String>) skus) {
            if (storedPreferences.purchasedProducts.contains(sku)) {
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
        // Returns silently while the client is not ready; the caller gets no error.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        // Find SkuDetails for the selected SkuDetails
        ProductDetails skuDetails = null;
        // skuDetailsList is filled asynchronously after setup, so a product whose details have not
        // arrived is only logged.
        for (ProductDetails sd : (ArrayList<ProductDetails>) skuDetailsList) {
            if (sd != null && sd.getProductId().equals(productId)) {
                skuDetails = sd;
                break;
            }
        }

        if (skuDetails == null) {
            Log.e("BillingManager", "SkuDetails not found for: ".concat(productId));
            return;
        }

        // When existing subscription ids are given, the flow continues in UpgradePurchasesListener
        // after the current subscriptions are fetched, and nothing is launched here.
        if (skus.length > 0) {
            // Upgrade/downgrade flow - query existing subscriptions first
            BillingClient billingClient = this.billingClient;
            QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
            billingClient.queryPurchasesAsync(queryParams, new UpgradePurchasesListener(this, skus, skuDetails, activity));
            return;
        }

        // New purchase flow
        BillingFlowParams flowParams;
        // Subscriptions need an offer token, and the first offer's token is passed through the
        // builder's typeOrToken field. One-time products are launched without a token but must
        // have one-time offer details.
        if (skuDetails.getProductType().equals("subs")) {
            // Subscription
            List<ProductDetails.SubscriptionOfferDetails> offers = skuDetails.getSubscriptionOfferDetails();
            if (offers == null) return;
            String offerToken = offers.get(0).getOfferToken();

            ArrayList productDetailsParamsList = new ArrayList();

            ParamsBuilder productParamsBuilder = new ParamsBuilder(11, null);
            productParamsBuilder.setProductDetails(skuDetails);
            productParamsBuilder.typeOrToken = offerToken;

            productDetailsParamsList.add(productParamsBuilder.buildProductDetailsParams());

            flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        } else {
            // In-app purchase
            if (skuDetails.getOneTimePurchaseOfferDetails() == null) return;
            ArrayList productDetailsParamsList = new ArrayList();

            ParamsBuilder productParamsBuilder = new ParamsBuilder(11, null);
            productParamsBuilder.setProductDetails(skuDetails);
            productDetailsParamsList.add(productParamsBuilder.buildProductDetailsParams());

            flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        }

        // The result only shows whether the flow started; the purchase itself arrives later in
        // onPurchasesUpdated. Any code other than 0, the library's OK, is logged.
        BillingResult result = this.billingClient.launchBillingFlow(activity, flowParams);
        if (result.getResponseCode() != 0) {
            Log.e("BillingManager", "Billing failed: + " + result.getDebugMessage());
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Cancellations and errors are ignored; only an OK result with a purchase list reaches
        // handlePurchases.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            handlePurchases(purchases);
        }
    }

    /**
     * Called for new purchases and for each purchase query answer. A null or empty list still
     * triggers updatePremiumState once both queries have loaded, which is how a lost premium
     * purchase is revoked.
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
            // Any state other than PENDING is processed; pending purchases wait for a later
            // update.
            boolean isPurchased = purchase.getPurchaseState() != Purchase.PurchaseState.PENDING;

            if (!isPurchased) continue;

            // Verify the purchase signature
            boolean isVerified = false;
            String signedData = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtpJbxu5/yHr5tqCfwhyiWPlbKw9UTaVzlshCRQix+Gp4KUxuojrjtDic6IGNiVYKi40axuMvNfL7BJvYWTqhR/ZXPg5apyH7bWgktMDpUulFLDDtsfFQ4Egd9psK2WMv06yazQ8K3U4jrkG4L0NsgyyjWiM0m3YzhyV0L1iuAM1obb7zJAroV+ngFQqXhHcLLHXCmQRzpyO8IaOU2y5PSSR0ezjD30KwxV5fngeGfLkSzwwbDZB90CbIF5alTTW3gyI5DSKrkOk/JCpHLq/bcqk44LZcK/HK4xjtTLwyvxuvi8IEqr4ObBEu3XJVNnIgHerYfoswsj3jThUOr+F4DwIDAQAB") && !TextUtils.isEmpty(signature)) {
                try {
                    // The key comes from SignatureVerifier.generatePublicKey. An IOException
                    // leaves the purchase unverified, and unverified purchases are skipped without
                    // being acknowledged or consumed.
                    isVerified = SignatureVerifier.verify(SignatureVerifier.generatePublicKey(), signedData, signature);
                } catch (IOException e) {
                    Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                }
            } else {
                Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
            }
            if (!isVerified) continue;

            // Consumable only when no other product follows the first donation
            boolean isConsumable = false;
            // Examples: [donate_5_dollars] is consumable; [donate_5_dollars,
            // premium_unlimited_yearly] is not; [premium_unlimited_yearly, donate_5_dollars] is,
            // since ids before the first donation do not reset the flag.
            for (String sku : purchase.getProducts()) {
                boolean isDonation = Arrays.asList(ProductIds.DONATION_SKUS).contains(sku);
                if (isDonation) {
                    isConsumable = true;
                } else if (isConsumable) {
                    isConsumable = false;
                    break;
                }
            }

            if (isConsumable) {
                // Consumed purchases never enter ownedPurchases; PurchaseResultHandler.onConsumed
                // updates the donation counter.
                if (!consumingPurchases.contains(purchase)) {
                    consumingPurchases.add(purchase);
                    final Purchase consumePurchase = purchase;
                    BillingClient client = billingClient;
                    String token = purchase.getPurchaseToken();
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                    PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, consumePurchase);
                    client.consumeAsync(consumeParams, (result, purchaseToken) -> resultHandler.onConsumed(result));
                }
            } else if (!purchase.isAcknowledged()) {
                final Purchase ackPurchase = purchase;
                BillingClient client = billingClient;
                String token = purchase.getPurchaseToken();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, ackPurchase);
                client.acknowledgePurchase(ackParams, resultHandler::onAcknowledged);
            } else {
                ArrayList owned = ownedPurchases;
                if (!owned.contains(purchase)) {
                    owned.add(purchase);
                }
                // Runs per purchase and only after both queries have answered; purchases added
                // earlier are counted by a later call.
                if (inAppLoaded && subsLoaded) updatePremiumState();
            }
        }
    }

    /**
     * Starts both purchase queries in parallel after clearing the loaded flags, so
     * updatePremiumState waits until both PurchaseQueryListener answers have arrived.
     */
    public final void queryPurchases() {
        inAppLoaded = false;
        subsLoaded = false;
        BillingClient client = billingClient;
        QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        client.queryPurchasesAsync(inAppParams, new PurchaseQueryListener(this, 0));

        BillingClient client1 = billingClient;
        QueryPurchasesParams subsParams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
        client1.queryPurchasesAsync(subsParams, new PurchaseQueryListener(this, 1));
    }

    /**
     * Posts a tasks.TargetAction for this manager after the current delay, then doubles the delay
     * with a cap of 900000 ms: 1000, 2000, 4000 and so on up to 512000, then 900000 from then on.
     */
    public final void scheduleReconnect() {
        MAIN_HANDLER.postDelayed(new tasks.TargetAction(27, this), retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000L);
    }

    @Override
    public final void onBillingServiceDisconnected() {
        connected = false;
        scheduleReconnect();
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // On OK the backoff is reset and details are requested in three queries: donations and the
        // one-time premium as in-app products, and the premium subscriptions as subs. Each answer
        // arrives separately in onProductDetailsResponse. Purchases are queried right after,
        // without waiting for the details, and any other result schedules a retry.
        if (billingResult.getResponseCode() == 0) {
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
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productDetailsParamsList).build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
            }

            if (!oneTimeSkus.isEmpty()) {
                ArrayList productDetailsParamsList = new ArrayList();
                for (String sku : oneTimeSkus) {
                    ParamsBuilder productBuilder = new ParamsBuilder(12, null);
                    productBuilder.productId = sku;
                    productBuilder.typeOrToken = "inapp";
                    productDetailsParamsList.add(productBuilder.buildProduct());
                }
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productDetailsParamsList).build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
            }

            if (!subSkus.isEmpty()) {
                ArrayList productDetailsParamsList = new ArrayList();
                for (String sku : subSkus) {
                    ParamsBuilder productBuilder = new ParamsBuilder(12, null);
                    productBuilder.productId = sku;
                    productBuilder.typeOrToken = "subs";
                    productDetailsParamsList.add(productBuilder.buildProduct());
                }
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productDetailsParamsList).build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
            }
            queryPurchases();
        } else {
            scheduleReconnect();
        }
    }

    /**
     * Codes -1 and 2 to 6 are the library's error codes and are only logged, and 1 is its
     * user-cancel code. On OK (0), new details are appended to skuDetailsList and ones already
     * present are skipped, so the three setup queries, and any repeated setup, accumulate without
     * duplicates.
     */
    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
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
