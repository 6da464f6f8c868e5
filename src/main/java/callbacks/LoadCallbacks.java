package callbacks;

/** The listener holder of app.selection.PdfRenderView: the load-complete listener (OnLoadCompleteListener). */
public final class LoadCallbacks {
    /**
     * Null until a listener is set; typed Object, so it has to be cast to OnLoadCompleteListener
     * before use.
     */
    public Object loadCompleteListener;
}
