/*
 * Holds the PagerAdapter for QuoteAdapter and its quote click listeners.
 */
package app.contents;

public final class PagerQuoteListener {

    public final PagerAdapter pager;

    public PagerQuoteListener(PagerAdapter adapter) {
        this.pager = adapter;
    }
}
