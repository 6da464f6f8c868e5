package util;

/** Whole-number helper of the tile grid (TileManager): how many whole tiles fit. */
public final class FileSizeFormatter {
    private FileSizeFormatter() {
    }

    public static int toCount(float value) {
        return (int) Math.floor(value);
    }
}
