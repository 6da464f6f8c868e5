package ru.quavilio.professionalpdfreader.customview;

/**
 * Holds the viewer for the callbacks of the reader's contents, bookmarks and quotes panels.
 */
public final class ViewerBinding {
    public final PdfViewer viewer;

    public ViewerBinding(PdfViewer viewer) {
        this.viewer = viewer;
    }
}
