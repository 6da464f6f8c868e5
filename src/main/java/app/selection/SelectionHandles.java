package app.selection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * Draws the two selection handles. Each is a square plus a circle of radius handleSize, with a
 * corner at the anchor point.
 */
public final class SelectionHandles {
    public int mode = 1;
    public final TextSelectionView selection;
    public int handleSize = 33;
    public final PointF downPoint = new PointF();
    public final PointF movePoint = new PointF();
    public final Point tempPoint = new Point();
    public final PointF touchStart = new PointF();
    public final PointF touchOffset = new PointF();
    public final PointF touchAnchor = new PointF();
    public float dragX = 0.0f;
    public float dragY = 0.0f;
    public boolean visible = false;
    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();
    public final PointF startHandle = new PointF();
    public final PointF endHandle = new PointF();

    public final Paint handlePaint;
    public final Paint normalPaint;
    public final Paint selectedPaint;
    public boolean startFlipped;
    public boolean endFlipped;
    public boolean selected;

    public SelectionHandles(TextSelectionView view) {
        new PointF();
        new PointF();
        this.selection = view;
        // 33 px at 440 dpi, scaled linearly, so 220 dpi gives 16 px.
        this.handleSize = (int) ((33.0f * view.getContext().getResources().getDisplayMetrics().densityDpi) / 440.0f);

        // Flag 1 is anti-aliasing. The start handle uses handlePaint and the end handle uses
        // normalPaint; both switch to selectedPaint while selected.
        this.handlePaint = new Paint(1);
        this.handlePaint.setARGB(255, 11, 87, 207);
        this.normalPaint = new Paint(1);
        this.normalPaint.setColor(Color.GREEN);
        this.selectedPaint = new Paint(1);
        this.selectedPaint.setColor(Color.CYAN);
        this.selected = false;
    }

    public final void drawHandles(Canvas canvas) {
        if (!this.visible) {
            return;
        }

        // Unflipped, the start handle hangs down-left of its point; flipped, it points up-right.
        if (this.startFlipped) {
            canvas.drawRect(this.startHandle.x + this.handleSize, this.startHandle.y, this.startHandle.x, this.startHandle.y - this.handleSize, this.selected ? this.selectedPaint : this.handlePaint);
            canvas.drawCircle(this.startHandle.x + this.handleSize, this.startHandle.y - this.handleSize, this.handleSize, this.selected ? this.selectedPaint : this.handlePaint);
        } else {
            canvas.drawRect(this.startHandle.x - this.handleSize, this.startHandle.y, this.startHandle.x, this.startHandle.y + this.handleSize, this.selected ? this.selectedPaint : this.handlePaint);
            canvas.drawCircle(this.startHandle.x - this.handleSize, this.startHandle.y + this.handleSize, this.handleSize, this.selected ? this.selectedPaint : this.handlePaint);
        }
        // The end handle hangs down-right, or down-left when flipped.
        if (this.endFlipped) {
            canvas.drawRect(this.endHandle.x, this.endHandle.y, this.endHandle.x - this.handleSize, this.endHandle.y + this.handleSize, this.selected ? this.selectedPaint : this.normalPaint);
            Canvas canvas2 = canvas;
            canvas2.drawCircle(this.endHandle.x - this.handleSize, this.endHandle.y + this.handleSize, this.handleSize, !this.selected ? this.normalPaint : this.selectedPaint);
            return;
        }
        canvas.drawRect(this.endHandle.x, this.endHandle.y, this.endHandle.x + this.handleSize, this.endHandle.y + this.handleSize, this.selected ? this.selectedPaint : this.normalPaint);
        canvas.drawCircle(this.endHandle.x + this.handleSize, this.endHandle.y + this.handleSize, this.handleSize, !this.selected ? this.normalPaint : this.selectedPaint);
    }
}
