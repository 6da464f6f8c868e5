package geometry;

/** Width and height of a page in view pixels (float, unlike ru.quavilio.util.Size). */
public final class PageSize {
    public final float width;
    public final float height;

    /**
     * Nothing is checked; zero or negative sizes are stored as given.
     */
    public PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
