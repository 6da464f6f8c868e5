/*
 * Holds the characters of one text run on a page along with its writing direction. getStartPoint
 * and getEndPoint turn the first and last character boxes into view points just outside the run.
 * The two rect tests report which side of such a point a box's center falls on.
 */
package app.selection;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import ru.quavilio.common.TextChar;

public final class PageLetters {
    public final int page;
    public final List<TextChar> letters;
    public final boolean vertical;

    public PageLetters(int page, List<TextChar> letters, boolean vertical) {
        this.page = page;
        this.letters = letters;
        this.vertical = vertical;
    }

    /**
     * Maps the first letter's box into view space and steps one pixel outside it, to the top-right
     * for vertical text and the top-left otherwise; letters must not be empty, or get(0) throws.
     */
    public final PointF getStartPoint(PdfRenderView view) {
        RectF bounds = this.letters.get(0).bounds;
        RectF rect = view.getCharBounds(this.page, bounds);
        if (this.vertical) {
            return new PointF(rect.right + 1, rect.top - 1);
        } else {
            return new PointF(rect.left - 1, rect.top - 1);
        }
    }

    public final PointF getEndPoint(PdfRenderView view) {
        // Mirrors getStartPoint on the last letter, stepping to the bottom-left for vertical text
        // and the bottom-right otherwise.
        RectF bounds = letters.get(letters.size() - 1).bounds;
        RectF rect = view.getCharBounds(this.page, bounds);
        if (this.vertical) {
            return new PointF(rect.left - 1, rect.bottom + 1);
        } else {
            return new PointF(rect.right + 1, rect.bottom + 1);
        }
    }

    /**
     * The complement of isRectAfterPoint: vertical text compares x, horizontal text compares y.
     */
    public final boolean isRectBeforePoint(RectF rectF, PointF startPt) {
        if (this.vertical) {
            return rectF.centerX() > startPt.x;
        } else {
            return rectF.centerY() < startPt.y;
        }
    }

    public final boolean isRectAfterPoint(RectF rectF, PointF startPt) {
        if (this.vertical) {
            return rectF.centerX() <= startPt.x;
        } else {
            return rectF.centerY() >= startPt.y;
        }
    }
}
