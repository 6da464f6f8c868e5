/*
 * Completes the asynchronous acknowledge and consume calls that BillingManager.handlePurchases
 * starts for one purchase, then updates the manager's shared state.
 */
package app.purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashSet;

import app.ui.ExportCallback;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class PurchaseResultHandler {
    public final BillingManager manager;
    public final Purchase purchase;

    public PurchaseResultHandler(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    /**
     * Adds the purchase to ownedPurchases only on OK (0), without duplicates, and re-evaluates
     * premium once both purchase queries have answered. After a failed acknowledgement, the
     * purchase is acknowledged again only when it is reported again.
     */
    public final void onAcknowledged(BillingResult result) {
        BillingManager m = this.manager;
        m.getClass();
        if (result.getResponseCode() == 0) {
            ArrayList owned = m.ownedPurchases;
            Purchase purchase = this.purchase;
            if (!owned.contains(purchase)) {
                owned.add(purchase);
            }
            if (m.inAppLoaded && m.subsLoaded) {
                m.updatePremiumState();
            }
        }
    }

    /**
     * The purchase leaves consumingPurchases whatever the result, so a failed consume can be tried
     * again the next time handlePurchases sees it.
     */
    public final void onConsumed(BillingResult result) {
        BillingManager m = this.manager;
        HashSet consuming = m.consumingPurchases;
        Purchase purchase = this.purchase;
        consuming.remove(purchase);
        // Only the first matching donation id, checked in the order 1, 5, 10, 20 dollars, is
        // counted: a purchase listing donate_5_dollars and donate_20_dollars increments only the
        // 5-dollar counter. Without a host, a successful consume is not counted.
        if (result.getResponseCode() == 0 && m.host != null) {
            if (purchase.getProducts().contains("donate_1_dollar")) {
                ExportCallback cb = m.host;
                cb.getClass();
                int zeroValue = MainActivity.ZERO_VALUE;
                cb.activity.incrementDonateCounter("PREF_DONATE_1_DOLLAR_COUNT");
            } else if (purchase.getProducts().contains("donate_5_dollars")) {
                ExportCallback cb = m.host;
                cb.getClass();
                int zeroValue = MainActivity.ZERO_VALUE;
                cb.activity.incrementDonateCounter("PREF_DONATE_5_DOLLARS_COUNT");
            } else if (purchase.getProducts().contains("donate_10_dollars")) {
                ExportCallback cb = m.host;
                cb.getClass();
                int zeroValue = MainActivity.ZERO_VALUE;
                cb.activity.incrementDonateCounter("PREF_DONATE_10_DOLLARS_COUNT");
            } else if (purchase.getProducts().contains("donate_20_dollars")) {
                ExportCallback cb = m.host;
                cb.getClass();
                int zeroValue = MainActivity.ZERO_VALUE;
                cb.activity.incrementDonateCounter("PREF_DONATE_20_DOLLARS_COUNT");
            }
        }
    }
}
