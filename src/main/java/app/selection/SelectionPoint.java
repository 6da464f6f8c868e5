package app.selection;

/**
 * charIndex starts at -1, which is never a valid list index.
 */
public final class SelectionPoint {
    public int charIndex = -1;

    public int page = 0;
}
