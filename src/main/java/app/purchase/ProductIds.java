package app.purchase;

/**
 * Global constants for all product IDs you are selling in your app.
 */
public abstract class ProductIds {
    /**
     * updatePremiumState reads index 0 of this array, so the premium product must stay first.
     */
    public static final String[] PREMIUM_ONE_TIME_SKUS = new String[]{
            "premium_unlimited_one_time"
    };
    /**
     * updatePremiumState reads indexes 0 and 1, so this array must keep at least two entries.
     */
    public static final String[] PREMIUM_SUBSCRIPTION_SKUS = new String[]{
            "premium_unlimited_weekly",
            "premium_unlimited_yearly"
    };
    /**
     * Purchases of these products are consumed, so they can be bought again, and each one is
     * counted.
     */
    public static final String[] DONATION_SKUS = new String[]{
            "donate_1_dollar",
            "donate_5_dollars",
            "donate_10_dollars",
            "donate_20_dollars"
    };
}
