package state;

/** Scroll offsets and zoom of the document view at one moment. */
public final class ViewState {
    /**
     * All fields are final, so a snapshot never changes after construction.
     */
    public final float offsetX;
    public final float offsetY;
    public final float zoom;

    public ViewState(float offsetX, float offsetY, float zoom) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zoom = zoom;
    }
}
