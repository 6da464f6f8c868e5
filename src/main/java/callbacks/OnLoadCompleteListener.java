package callbacks;

/** Receives the page count once a document has been opened and laid out. */
public interface OnLoadCompleteListener {
    /**
     * pageCount is the number of pages once the document is laid out.
     */
    void loadComplete(int pageCount);
}
