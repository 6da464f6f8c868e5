/*
 * Shows the page number live while the page seek bar is dragged, and jumps the PDF view to the
 * chosen page only when the touch is released.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.widget.SeekBar;

public final class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PdfViewer viewer;

    public PageSeekListener(PdfViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the seek progress (a page index) plus one. For example, progress 4 of 10
        // shows "5 / 10".
        final String progressPages = (progress + 1) + " / " + viewer.pageCount;
        viewer.binding.main.currentPageText.setText(progressPages);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is a zero-based page index and is passed to jumpTo unchanged.
        viewer.binding.main.pdfView.jumpTo(seekBar.getProgress(), false);
    }
}
