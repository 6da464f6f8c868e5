/*
 * Paints the begin and end selection handles onto a canvas. The owner sets hasSelection, the two
 * anchor points, the side flags beginLeft and endLeft, and selected, then calls draw. The handle
 * size is fixed once, from the screen density, in the constructor.
 */
package app.selection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * Draws the two selection handles. Each is a square plus a circle of radius handleRadius, with a
 * corner at the anchor point.
 */
public final class SelectionHandles {
    public int dragState = 1;
    public final TextSelectionView selection;
    /**
     * Default that the constructor replaces with a density-scaled value.
     */
    public int handleRadius = 33;
    public final PointF downPoint = new PointF();
    public final PointF dragPoint = new PointF();
    public final Point tempPoint = new Point();
    public final PointF dragOrigin = new PointF();
    public final PointF touchOffset = new PointF();
    public final PointF anchorPoint = new PointF();
    public float dragX = 0.0f;
    public float dragY = 0.0f;
    /**
     * draw paints nothing while this is false.
     */
    public boolean hasSelection = false;
    public final PointF beginCenter = new PointF();
    public final PointF endCenter = new PointF();
    public final PointF beginSize = new PointF();
    public final PointF endSize = new PointF();
    public float beginOffset;
    public float endOffset;
    public boolean quoteMode;
    /**
     * Anchor points that draw places the handle corners at, used directly as canvas coordinates.
     */
    public final PointF beginPoint = new PointF();
    public final PointF endPoint = new PointF();

    public final Paint handlePaint;
    public final Paint normalPaint;
    public final Paint selectedPaint;
    public boolean beginLeft;
    public boolean endLeft;
    public boolean selected;

    public SelectionHandles(TextSelectionView view) {
        this.selection = view;
        // Scales 33 pixels at 440 dpi linearly with density and truncates the result: 220 dpi
        // gives 16.5, stored as 16, and 480 dpi gives 36.
        this.handleRadius = (int) ((33.0f * view.getContext().getResources().getDisplayMetrics().densityDpi) / 440.0f);

        // The start handle uses handlePaint and the end handle uses normalPaint; both switch to
        // selectedPaint while selected.
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handlePaint.setARGB(255, 11, 87, 207);
        this.normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.normalPaint.setColor(Color.GREEN);
        this.selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.selectedPaint.setColor(Color.CYAN);
        this.selected = false;
    }

    public final void draw(Canvas canvas) {
        if (!this.hasSelection) {
            return;
        }

        // For the begin handle with beginLeft set, the circle's center is up and to the right of
        // the anchor at (x + r, y - r). Otherwise it is down and to the left at (x - r, y + r).
        // The square spans from the anchor to those same offsets.
        if (this.beginLeft) {
            canvas.drawRect(this.beginPoint.x + this.handleRadius, this.beginPoint.y, this.beginPoint.x, this.beginPoint.y - this.handleRadius, this.selected ? this.selectedPaint : this.handlePaint);
            canvas.drawCircle(this.beginPoint.x + this.handleRadius, this.beginPoint.y - this.handleRadius, this.handleRadius, this.selected ? this.selectedPaint : this.handlePaint);
        } else {
            canvas.drawRect(this.beginPoint.x - this.handleRadius, this.beginPoint.y, this.beginPoint.x, this.beginPoint.y + this.handleRadius, this.selected ? this.selectedPaint : this.handlePaint);
            canvas.drawCircle(this.beginPoint.x - this.handleRadius, this.beginPoint.y + this.handleRadius, this.handleRadius, this.selected ? this.selectedPaint : this.handlePaint);
        }
        // For the end handle, the circle sits below the anchor, to its left when endLeft is set
        // and to its right otherwise. The return keeps the second pair of draws from running as
        // well.
        if (this.endLeft) {
            canvas.drawRect(this.endPoint.x, this.endPoint.y, this.endPoint.x - this.handleRadius, this.endPoint.y + this.handleRadius, this.selected ? this.selectedPaint : this.normalPaint);
            canvas.drawCircle(this.endPoint.x - this.handleRadius, this.endPoint.y + this.handleRadius, this.handleRadius, !this.selected ? this.normalPaint : this.selectedPaint);
            return;
        }
        canvas.drawRect(this.endPoint.x, this.endPoint.y, this.endPoint.x + this.handleRadius, this.endPoint.y + this.handleRadius, this.selected ? this.selectedPaint : this.normalPaint);
        canvas.drawCircle(this.endPoint.x + this.handleRadius, this.endPoint.y + this.handleRadius, this.handleRadius, !this.selected ? this.normalPaint : this.selectedPaint);
    }
}
