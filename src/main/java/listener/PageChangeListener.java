package listener;

/** Receives the current page (0-based) whenever it changes. */
public interface PageChangeListener {
    /**
     * page runs from 0 to pageCount - 1, so page 0 of 10 is the first.
     */
    void onPageChanged(int page, int pageCount);
}
