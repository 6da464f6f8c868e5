package listener;

import android.graphics.PointF;

/**
 * Receives a changed text selection: whether it is active, its start and end points on screen and
 * the space to keep above and below them for a popup.
 */
public interface TextSelectionListener {
    /**
     * active tells whether to show or hide the popup; the other values place it.
     */
    void showSelectionPopup(boolean active, PointF startPoint, PointF endPoint, float topOffset, float bottomOffset);
}
