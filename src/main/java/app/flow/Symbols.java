package app.flow;

public abstract class Symbols {
    /**
     * Shared marker for a null element, so a real null can be told apart from an absent value.
     */
    public static final com.android.billingclient.api.b_2 NULL_MARKER = new com.android.billingclient.api.b_2("NULL");
}
