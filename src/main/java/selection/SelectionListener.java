package selection;

/** Receives the first complete rendering of a loaded document. */
public interface SelectionListener {
    void onInitiallyRendered(int pageCount);
}
