package config;

/** How many rendered page parts the cache keeps. */
public final class RenderLimits {
    private RenderLimits() {
    }

    /** Thumbnails are few (one per visible page); tiles fill the rest of the cache. */
    public static int maxParts(boolean thumbnails) {
        // Thumbnails use 8 cache slots and tiles 120.
        return thumbnails ? 8 : 120;
    }
}
