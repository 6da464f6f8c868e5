package app.selection;

/** The tile grid of one visible page and the range of its tiles to render. */
public final class TileSpec {
    public int page;
    public TileRange scale;
    public TileRange cols;
    public TileRange rows;
}
