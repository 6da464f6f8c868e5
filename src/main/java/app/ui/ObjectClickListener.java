/*
 * Click handler whose target is cast according to action. Action 0 opens the activity's current
 * document at index, and action 1 jumps the viewer to search result index. Any other action treats
 * target as a DialogHelper and removes bookmark index. The target must match the action, or the
 * cast throws ClassCastException.
 */
package app.ui;

import android.view.View;

import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.customview.PdfViewerTabListener;

import app.state.DialogCallback;
import app.state.DialogHelper;

public final class ObjectClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Holds a MainActivity, a PdfViewerTabListener or a DialogHelper, depending on action.
     */
    public final Object target;
    /**
     * The meaning depends on action: an index passed to openFile, a search result position, or a
     * bookmark position.
     */
    public final int index;

    public ObjectClickListener(Object target, int index, int action) {
        this.action = action;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        int index = this.index;
        Object target = this.target;
        switch (action) {
            case 0:
                {
                    MainActivity activity = (MainActivity) target;
                    // The document is read from entry_document when the click happens, not when
                    // the listener is built.
                    activity.openFile(activity.entry_document, index, true);
                    return;
                }
            case 1:
                {
                    PdfViewerTabListener tabListener = (PdfViewerTabListener) target;
                    PdfViewer pdfViewer = tabListener.viewer;
                    // Toolbars are hidden and screen 0 selected before jumping, so the search
                    // result is shown in the page view.
                    pdfViewer.hideToolbars();
                    pdfViewer.setScreen(0);
                    pdfViewer.goToSearchResult(index);
                    return;
                }
            default:
                {
                    DialogHelper dialogHelper = (DialogHelper) target;
                    // The pending callback is cast to MainDialogCallback; the choice is delivered only
                    // when a callback is set, and the dialog closes either way.
                    DialogCallback callback = dialogHelper.pendingCallback;
                    if (callback != null) {
                        ((MainDialogCallback) callback).activity.pdfViewer.removeBookmark(index);
                    }
                    androidx.appcompat.app.AlertDialog alertDialog = dialogHelper.dialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    return;
                }
        }
    }
}
