package app.selection;

/** A pair of tile indices (rows in first, columns in second). */
public final class TileRange {
    public int first;
    public int second;

    public TileRange(int value) {
        first = value;
        second = value;
    }
}
