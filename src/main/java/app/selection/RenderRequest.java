package app.selection;

import android.graphics.RectF;

/** One queued render of a page region into a bitmap of width x height pixels. */
public final class RenderRequest {
    public int pageIndex;
    public float width;
    public float height;
    public RectF bounds;
    public boolean thumbnail;
    public int order;
    public boolean argb;
    public boolean annotations;
}
