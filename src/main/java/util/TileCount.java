package util;

/** Whole-number helper of the tile grid (TileManager): how many whole tiles fit. */
public final class TileCount {
    private TileCount() {
    }

    /**
     * Rounds down: 3.9 gives 3, and -0.5 gives -1 where a cast gives 0.
     */
    public static int toCount(float value) {
        return (int) Math.floor(value);
    }
}
