package host;

/** A view that draws form overlays and redraws them after a form field changed. */
public interface FormHost {
    /**
     * Rebuilds the overlay bitmaps only; a redraw is requested separately.
     */
    void updateFormBitmaps();
}
