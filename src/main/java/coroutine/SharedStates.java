package coroutine;

import com.android.billingclient.api.Symbol;

/**
 * Marker symbols compared by identity to tell no value from a pending one.
 */
public abstract class SharedStates {

    public static final Symbol NONE = new Symbol("NONE");
    public static final Symbol PENDING = new Symbol("PENDING");
}
