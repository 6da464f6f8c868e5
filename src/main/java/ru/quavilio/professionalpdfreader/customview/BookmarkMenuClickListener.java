/*
 * Handles a click in a bookmark's popup menu. The popup is dismissed first. Mode 0 then opens the
 * dialog that edits the given bookmark, and any other mode removes that bookmark from the viewer
 * by its id.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.view.View;
import android.widget.PopupWindow;

import app.state.DialogHelper;

import ru.quavilio.professionalpdfreader.model.Bookmark;

public final class BookmarkMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final Bookmark.BookmarkData bookmarkData;
    public final PopupWindow popupWindow;
    public final PdfViewer viewer;

    public BookmarkMenuClickListener(
            PdfViewer viewer, PopupWindow popupWindow, Bookmark.BookmarkData bookmarkData, int mode) {
        this.mode = mode;
        this.viewer = viewer;
        this.popupWindow = popupWindow;
        this.bookmarkData = bookmarkData;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is singled out, so every other mode value, not just 1, falls through to removal.
        switch (mode) {
            case 0:
                popupWindow.dismiss();
                DialogHelper.getInstance()
                        .showUpdateBookmarkDialog(viewer.getContext(), bookmarkData);
                break;
            default:
                popupWindow.dismiss();
                viewer.removeBookmark(bookmarkData.getId());
                break;
        }
    }
}
