package selection;

/** Receives the first complete rendering of a loaded document. */
public interface RenderListener {
    /**
     * pageCount is the page count of the document just rendered.
     */
    void onInitiallyRendered(int pageCount);
}
