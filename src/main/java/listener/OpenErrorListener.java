package listener;

/** Receives the error when a document cannot be opened. */
public interface OpenErrorListener {
    /**
     * Takes a Throwable, so any exception type may arrive, not only PdfException.
     */
    void onError(Throwable error);
}
