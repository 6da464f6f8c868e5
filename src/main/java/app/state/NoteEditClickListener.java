/*
 * Saves the text edited in a note dialog to a bookmark name (action 0) or to a quote note (any
 * other action). The item is found by the itemId given at construction. The stored entry in
 * PdfDataStore at the viewer's current bookmark or quote index is updated first. Then each
 * matching row in the pager's adapter is changed and redrawn.
 */
package app.state;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.ui.MainDialogCallback;

import app.contents.BookmarkAdapter;
import app.contents.QuoteAdapter;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.Quote;

public final class NoteEditClickListener implements View.OnClickListener {

    private final DialogHelper controller;
    private final EditText input;
    private final int itemId;
    private final int actionId;

    public NoteEditClickListener(DialogHelper controller, EditText input, int itemId, int actionId) {
        this.actionId = actionId;
        this.controller = controller;
        this.input = input;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // input is used without a null check here, so callers must pass the field's view.
                if (input.getText() != null) {
                    String noteText = input.getText().toString();
                    // An empty bookmark name shows an error and leaves the dialog open, because
                    // break skips the dismiss below.
                    if (TextUtils.isEmpty(noteText)) {
                        if (controller.pendingCallback != null) {
                            ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_empty_field);
                        }
                        break;
                    }

                    if (controller.pendingCallback != null) {
                        PdfViewer pdfViewer = ((MainDialogCallback) controller.pendingCallback).activity.pdfViewer;

                        // An index of -1 leaves the store and the adapter untouched, but the
                        // dialog is still dismissed.
                        if (pdfViewer.bookmarkIndex != -1) {
                            PdfDataStore dataStore = PdfDataStore.getInstance();
                            int index = pdfViewer.bookmarkIndex;
                            ((Bookmark) dataStore.bookmarkList.get(index)).updateBookmarkDataName(this.itemId, noteText);

                            BookmarkAdapter adapter = pdfViewer.pagerAdapter.bookmarksAdapter;
                            ArrayList items = adapter.items;
                            // The loop does not stop at the first match, so every row with this id
                            // is renamed. Only fields are changed during the loop, so iterating
                            // the list is not disturbed.
                            for (Bookmark.BookmarkData item : (ArrayList<Bookmark.BookmarkData>) items) {
                                if (item.getId() == this.itemId) {
                                    int position = items.indexOf(item);
                                    item.setBookmarkName(noteText);
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        }
                    }
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;

            // Quote notes have no empty check, so saving empty text clears the note.
            default:
                if (input.getText() != null) {
                    String noteText = input.getText().toString();

                    if (controller.pendingCallback != null) {
                        PdfViewer pdfViewer = ((MainDialogCallback) controller.pendingCallback).activity.pdfViewer;

                        if (pdfViewer.quoteIndex != -1) {
                            PdfDataStore dataStore = PdfDataStore.getInstance();
                            int index = pdfViewer.quoteIndex;
                            ((Quote) dataStore.quoteList.get(index)).updateQuoteDataNote(this.itemId, noteText);

                            QuoteAdapter adapter = pdfViewer.pagerAdapter.quotesAdapter;
                            ArrayList items = adapter.quotes;
                            for (Quote.QuoteData item : (ArrayList<Quote.QuoteData>) items) {
                                if (item.getId() == this.itemId) {
                                    int position = items.indexOf(item);
                                    item.setNote(noteText);
                                    // The "UPDATE_NOTE" payload lets the adapter rebind only the
                                    // note part of the row instead of the whole item.
                                    adapter.notifyItemChanged(position, "UPDATE_NOTE");
                                }
                            }
                        }
                    }
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
        }
    }
}
