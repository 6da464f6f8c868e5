package model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A rendered part of a page: kind 1 is the whole-page thumbnail, kind 2 a tile. bounds are
 * fractions of the page (0..1).
 */
public final class PagePart {
    public final int page;
    public final Bitmap bitmap;
    public final RectF bounds;
    public final int kind;
    /**
     * The cache queues poll the lowest cacheOrder first. cacheOrder plays no part in equals or
     * hashCode.
     */
    public int cacheOrder;

    public PagePart(int page, Bitmap bitmap, RectF bounds, int kind, int cacheOrder) {
        this.page = page;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.kind = kind;
        this.cacheOrder = cacheOrder;
    }

    /** Equal parts cover the same region of the same page and are of the same kind. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PagePart)) return false;
        PagePart part = (PagePart) obj;
        // Bounds are compared with float ==, so two parts match only when their rectangles hold
        // exactly the same values.
        return part.page == page && part.kind == kind && part.bounds.left == bounds.left
                && part.bounds.right == bounds.right && part.bounds.top == bounds.top
                && part.bounds.bottom == bounds.bottom;
    }

    @Override
    public int hashCode() {
        // Leaves bounds out so it agrees with equals; all parts of one page and kind share a hash.
        // For example, page 3, kind 2 gives 95.
        return page * 31 + kind;
    }
}
