package listener;

import android.graphics.PointF;

import app.selection.TextSelectionView;

/** Receives a tap on a saved quote highlight, with the points to place its popup at. */
public interface QuoteSelectListener {
    /**
     * Takes the same points and offsets as TextSelectionListener, plus the tapped quote.
     */
    void onQuoteSelected(TextSelectionView quote, PointF startPoint, PointF endPoint, float topOffset, float bottomOffset);
}
