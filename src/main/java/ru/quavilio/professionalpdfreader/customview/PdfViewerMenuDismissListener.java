package ru.quavilio.professionalpdfreader.customview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Runs when a viewer popup closes: hides one layout, shows the other and refreshes the swipe
 * panel. Both modes do the same thing.
 */
public final class PdfViewerMenuDismissListener implements PopupWindow.OnDismissListener {
    public final int mode;
    public final PdfViewer viewer;
    public final LinearLayout hiddenView;
    public final LinearLayout shownView;

    public PdfViewerMenuDismissListener(
            PdfViewer pdfViewer, LinearLayout linearLayout, LinearLayout linearLayout2, int mode) {
        this.mode = mode;
        this.viewer = pdfViewer;
        this.hiddenView = linearLayout;
        this.shownView = linearLayout2;
    }

    @Override
    public final void onDismiss() {
        int mode = this.mode;
        LinearLayout linearLayout = this.shownView;
        LinearLayout linearLayout2 = this.hiddenView;
        PdfViewer pdfViewer = this.viewer;
        switch (mode) {
            case 0:
                pdfViewer.getClass();
                linearLayout2.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                pdfViewer.updateSwipePanel();
                break;
            default:
                pdfViewer.getClass();
                linearLayout2.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                pdfViewer.updateSwipePanel();
                break;
        }
    }
}
