/*
 * Receives the answer to one of the two purchase queries that BillingManager.queryPurchases starts
 * and passes a successful result to handlePurchases; the type field decides which loaded flag is
 * set and which message is logged.
 */
package app.purchase;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    // 0 handles the in-app purchases query, any other value the subscriptions query
    public final int type;
    public final BillingManager billingManager;

    public PurchaseQueryListener(BillingManager billingManager, int type) {
        this.type = type;
        this.billingManager = billingManager;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        int type = this.type;
        BillingManager billingManager = this.billingManager;
        switch (type) {
            case 0:
                // The flag is set before the result is checked, so a failed query still counts as
                // answered and does not block updatePremiumState, though its purchases are not
                // handled.
                billingManager.inAppLoaded = true;
                if (billingResult.getResponseCode() == 0) {
                    billingManager.handlePurchases(purchases);
                    return;
                }
                Log.e("BillingManager", "Problem getting purchases: " + billingResult.getDebugMessage());
                return;
            default:
                billingManager.subsLoaded = true;
                if (billingResult.getResponseCode() == 0) {
                    billingManager.handlePurchases(purchases);
                    return;
                }
                Log.e("BillingManager", "Problem getting subscriptions: " + billingResult.getDebugMessage());
                return;
        }
    }
}
