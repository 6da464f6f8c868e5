package ru.quavilio.professionalpdfreader.customview;

import app.contents.ContentsListener;

/**
 * Holds the viewer for ContentsListener callbacks.
 */
public final class ViewerBinding implements ContentsListener {
    public final PdfViewer viewer;

    public ViewerBinding(PdfViewer viewer) {
        this.viewer = viewer;
    }
}
