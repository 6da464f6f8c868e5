/*
 * Restores the viewer when its menu popup closes: one layout is hidden, the other shown, and the
 * swipe panel refreshed. Both branches do the same, so the mode value does not change the outcome.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class PdfViewerMenuDismissListener implements PopupWindow.OnDismissListener {
    public final int mode;
    public final PdfViewer viewer;
    public final LinearLayout hiddenView;
    public final LinearLayout shownView;

    public PdfViewerMenuDismissListener(
            PdfViewer viewer, LinearLayout hiddenView, LinearLayout shownView, int mode) {
        this.mode = mode;
        this.viewer = viewer;
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    @Override
    public final void onDismiss() {
        switch (mode) {
            case 0:
                hiddenView.setVisibility(View.GONE);
                shownView.setVisibility(View.VISIBLE);
                // The swipe panel is updated after the visibility swap, so it works from the new
                // layout state.
                viewer.updateSwipePanel();
                break;
            default:
                hiddenView.setVisibility(View.GONE);
                shownView.setVisibility(View.VISIBLE);
                viewer.updateSwipePanel();
                break;
        }
    }
}
