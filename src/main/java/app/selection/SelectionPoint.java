package app.selection;

/**
 * index starts at -1, which is never a valid list index.
 */
public final class SelectionPoint {
    public int index = -1;

    public int page = 0;
}
