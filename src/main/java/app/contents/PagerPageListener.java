/*
 * Holds the PagerAdapter for the BookmarkAdapter it is given to.
 */
package app.contents;

public final class PagerPageListener {

    public final PagerAdapter pager;

    public PagerPageListener(PagerAdapter adapter) {
        this.pager = adapter;
    }
}
