package app.importer;

/** Listener of a running document search: holds the viewer (host) that receives the hits. */
public final class SearchCallback {
    /**
     * host is held strongly for as long as this callback lives.
     */
    public final Object host;

    public SearchCallback(Object host) {
        this.host = host;
    }
}
