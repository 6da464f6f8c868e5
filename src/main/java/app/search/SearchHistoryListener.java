package app.search;

/** Listener of the reader's search history list: holds the viewer that runs a chosen query again. */
public final class SearchHistoryListener {
    /**
     * viewer is held strongly, typed Object; its reader must know its class.
     */
    public final Object viewer;

    public SearchHistoryListener(Object viewer) {
        this.viewer = viewer;
    }
}
