package ru.quavilio.professionalpdfreader.customview;

import android.view.View;
import android.widget.PopupWindow;

import app.state.DialogHelper;

import ru.quavilio.professionalpdfreader.model.Bookmark;

/**
 * Popup actions for a bookmark. Mode 0 edits it and any other mode removes it by id.
 */
public final class BookmarkMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final Bookmark.BookmarkData bookmarkData;
    public final PopupWindow popup;
    public final PdfViewer viewer;

    public BookmarkMenuClickListener(
            PdfViewer pdfViewer, PopupWindow popupWindow, Bookmark.BookmarkData bookmarkData, int mode) {
        this.mode = mode;
        this.viewer = pdfViewer;
        this.popup = popupWindow;
        this.bookmarkData = bookmarkData;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Bookmark.BookmarkData bookmarkData = this.bookmarkData;
        PopupWindow popupWindow = this.popup;
        PdfViewer pdfViewer = this.viewer;
        switch (mode) {
            case 0:
                pdfViewer.getClass();
                popupWindow.dismiss();
                DialogHelper.getInstance()
                        .showUpdateBookmarkDialog(pdfViewer.getContext(), bookmarkData);
                break;
            default:
                pdfViewer.getClass();
                popupWindow.dismiss();
                pdfViewer.removeBookmark(bookmarkData.getId());
                break;
        }
    }
}
