package ru.quavilio.util;

/**
 * Size in pixels. The native engine constructs it (Size(int, int)) when it answers the page size.
 */
public class Size {
    public final int width;
    public final int height;

    /**
     * The native engine calls this constructor, so its signature must stay as it is.
     */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
