package app.sort;

import java.util.Comparator;

import runtime.Checks;

/**
 * Stateless singleton comparing elements by their own compareTo; null elements are rejected with
 * Checks rather than compared.
 */
public final class NaturalOrder implements Comparator {
    public static final NaturalOrder INSTANCE = new NaturalOrder();


    @Override
    public final int compare(Object a, Object b) {
        // Casts run before the null checks, so a non-Comparable argument fails here with
        // ClassCastException first.
        Comparable ca = (Comparable) a;
        Comparable cb = (Comparable) b;
        Checks.checkNotNullParameter(ca, "a");
        Checks.checkNotNullParameter(cb, "b");
        return ca.compareTo(cb);
    }

    /**
     * Reversing yields the shared ReverseOrder singleton, whose reversed() leads back to INSTANCE.
     */
    @Override
    public final Comparator reversed() {
        return ReverseOrder.INSTANCE;
    }
}
