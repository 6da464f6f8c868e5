/*
 * Starts a subscription upgrade once the owned subscriptions have been queried.
 * onQueryPurchasesResponse looks through the returned purchases for the first one whose products
 * include any id in oldSkus. It then starts the billing flow for productDetails, with that
 * purchase's token as the subscription being replaced. The manager supplies the billing client,
 * and the activity hosts the purchase screen. Each failure (query not OK, no matching purchase, no
 * offer list, launch not OK) is only written to the log, and nothing is reported back.
 */
package upgrade;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Collections;
import java.util.List;

import app.purchase.BillingManager;

/**
 * Second step of a subscription upgrade: once the owned subscriptions are known, the purchase
 * flow for the new plan is launched in place of the owned subscription with one of the old ids.
 */
public final class UpgradePurchasesListener implements PurchasesResponseListener {
    public final BillingManager manager;
    /**
     * Ids of the subscriptions that may be replaced; an owned purchase with any one of them is
     * enough.
     */
    public final String[] oldSkus;
    public final ProductDetails productDetails;
    public final Activity activity;

    public UpgradePurchasesListener(BillingManager manager, String[] oldSkus, ProductDetails productDetails, Activity activity) {
        this.manager = manager;
        this.oldSkus = oldSkus;
        this.productDetails = productDetails;
        this.activity = activity;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // On a failed query the purchase list is not read and no flow is started.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("BillingManager", "Problem getting subscriptions: " + billingResult.getDebugMessage());
            return;
        }
        String oldPurchaseToken = null;
        // The inner break leaves only the id loop, and the check after it leaves the purchase
        // loop, so the first matching purchase wins. Example: purchases [P1 owning "x", P2 owning
        // "b"] with oldSkus ["a", "b"] give P2's token.
        for (Purchase purchase : purchases) {
            for (String sku : oldSkus) {
                if (purchase.getProducts().contains(sku)) {
                    oldPurchaseToken = purchase.getPurchaseToken();
                    break;
                }
            }
            if (oldPurchaseToken != null) break;
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        // A null offer list means the product has no subscription offers to buy.
        if (oldPurchaseToken == null || offers == null) {
            Log.e("BillingManager", "No subscription to upgrade to: " + productDetails.getProductId());
            return;
        }
        // The first offer's token is used; the plan's other offers are not considered.
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offers.get(0).getOfferToken())
                .build();
        // The update params carry the old token, which makes the flow a replacement of the owned
        // subscription rather than a second one.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken)
                        .build())
                .build();
        // Only the launch result is checked here; the outcome of the purchase itself is not
        // handled in this class.
        BillingResult result = manager.billingClient.launchBillingFlow(activity, flowParams);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("BillingManager", "Billing failed: + " + result.getDebugMessage());
        }
    }
}
