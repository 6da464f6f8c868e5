package page;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** The form overlay of one page: a view-sized bitmap drawn over the page while it is visible. */
public final class FormPage {
    /**
     * bitmap is not final, so the overlay can be given a new bitmap later.
     */
    public final int page;
    public boolean visible;
    /** The visible part of the page, as fractions of its size. */
    public final RectF visibleRect = new RectF();
    public Bitmap bitmap;

    public FormPage(int page, Bitmap bitmap) {
        this.page = page;
        this.bitmap = bitmap;
    }
}
