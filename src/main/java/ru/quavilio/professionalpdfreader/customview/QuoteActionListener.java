/*
 * Runs one selection popup action on a selected text item, chosen by the action code given at
 * construction. Code 0 opens the note dialog of the current quote, 1 copies, 2 runs a web search,
 * 3 opens a translation, 4 shares, and any other code removes the quote by the item's quote id.
 * Codes 0 to 4 clear the text selection afterwards; the removal branch does not clear it here.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.view.View;

import util.UiUtils;

import app.selection.TextSelectionView;
import app.state.DialogHelper;
import app.state.PdfDataStore;
import ru.quavilio.professionalpdfreader.model.Quote;

public final class QuoteActionListener implements View.OnClickListener {
    public final int action;
    public final PdfViewer viewer;
    public final TextSelectionView item;

    public QuoteActionListener(PdfViewer viewer, TextSelectionView item, int action) {
        this.action = action;
        this.viewer = viewer;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0 -> {
                // A quote index of -1 skips the note dialog, but the selection is still cleared.
                if (viewer.quoteIndex != -1) {
                    final PdfDataStore dataStore = PdfDataStore.getInstance();
                    final Quote quote = (Quote) dataStore.quoteList.get(viewer.quoteIndex);
                    final Quote.QuoteData quoteData = quote.findQuoteData(item.getQuoteId());
                    // No dialog opens when the quote holds no data for this item's quote id.
                    if (quoteData != null) {
                        DialogHelper.getInstance().showQuoteNoteDialog(viewer.getContext(), quoteData);
                    }
                }
                viewer.binding.main.pdfView.clearSelection();
            }

            case 1 -> {
                UiUtils.copyToClipboard(viewer.getContext(), item.buildSelectedText());
                viewer.binding.main.pdfView.clearSelection();
            }

            case 2 -> {
                UiUtils.openWebQuery(viewer.getContext(), "https://www.google.com/search?q=", item.buildSelectedText());
                viewer.binding.main.pdfView.clearSelection();
            }

            case 3 -> {
                UiUtils.openWebQuery(viewer.getContext(), "https://translate.google.com/?text=", item.buildSelectedText());
                viewer.binding.main.pdfView.clearSelection();
            }

            case 4 -> {
                UiUtils.shareText(viewer.getContext(), item.buildSelectedText());
                viewer.binding.main.pdfView.clearSelection();
            }

            default -> viewer.removeQuote(item.getQuoteId());
        }
    }
}
