package app.ads;

/** Listener of a running document search: holds the viewer (host) that receives the hits. */
public final class AdsCallback {
    public final Object host;

    public AdsCallback(Object host) {
        this.host = host;
    }
}
