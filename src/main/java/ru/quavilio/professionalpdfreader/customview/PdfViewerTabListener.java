/*
 * Sets the label of each tab that TabLayoutMediator builds for the information pager, using the
 * viewer's context for the strings. Positions 0, 1 and 2 are contents, bookmarks and quotes, which
 * is the pager page order that PdfViewerClickHandler relies on.
 */
package ru.quavilio.professionalpdfreader.customview;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import ru.quavilio.professionalpdfreader.R;

/**
 * Конфигурирует TabItem'ы TabLayout (контенты/закладки/цитаты).
 */
public final class PdfViewerTabListener implements TabLayoutMediator.TabConfigurationStrategy {
    public final PdfViewer viewer;

    public PdfViewerTabListener(PdfViewer pdfViewer) {
        viewer = pdfViewer;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Any position other than 0, 1 or 2 gets no label.
        if (position != 0) {
            if (position == 1) {
                util.UiUtils.setTabText(viewer.getContext(), tab, R.string.bookmarks);
            } else if (position == 2) {
                util.UiUtils.setTabText(viewer.getContext(), tab, R.string.quotes);
            }
        } else {
            util.UiUtils.setTabText(viewer.getContext(), tab, R.string.contents);
        }
    }
}
