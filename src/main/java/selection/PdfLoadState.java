package selection;

/**
 * The load state of app.selection.PdfLoadTask: whether it was cancelled, a WeakReference to the
 * view, the main-thread poster, the engine, the password, the document source, the user pages (or
 * null) and the laid-out document once opened.
 */
public final class PdfLoadState {
    /**
     * cancelled and document are volatile so a write on one thread is seen by reads on another,
     * such as DeferredTask's check.
     */
    public volatile boolean cancelled;
    public Object viewRef;
    public Object mainPoster;
    public Object engine;
    public Object password;
    public Object source;
    public Object userPages;
    public volatile Object document;
}
