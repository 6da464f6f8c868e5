/*
 * Handles a click in a saved quote's popup menu. Each action dismisses the popup and then works on
 * the given quote. Mode 0 copies its text to the clipboard and shows a toast, and 1 opens the
 * system share chooser with it as plain text. Mode 2 opens the note dialog, 3 removes the quote
 * from the viewer by id, and any other mode opens a web query for it on Google Translate.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

import app.state.DialogHelper;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.Quote;

public final class QuoteMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final Quote.QuoteData quoteData;
    public final PopupWindow popupWindow;
    public final PdfViewer viewer;

    public QuoteMenuClickListener(
            PdfViewer viewer, PopupWindow popupWindow, Quote.QuoteData quoteData, int mode) {
        this.mode = mode;
        this.viewer = viewer;
        this.popupWindow = popupWindow;
        this.quoteData = quoteData;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                popupWindow.dismiss();
                ClipboardManager clipboardManager =
                        (ClipboardManager) viewer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService can return null; the copy and the toast are then skipped
                // without notice.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", quoteData.getQuote()));
                    // The toast is built on the application context rather than the viewer's
                    // context.
                    Toast.makeText(viewer.getContext().getApplicationContext(), R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            case 1:
                popupWindow.dismiss();
                // ShareCompat builds an ACTION_SEND intent with the quote text and wraps it in a
                // chooser titled with share_title.
                new ShareCompat.IntentBuilder(viewer.getContext())
                        .setText(quoteData.getQuote())
                        .setType("text/plain")
                        .setChooserTitle(R.string.share_title)
                        .startChooser();
                break;
            case 2:
                popupWindow.dismiss();
                DialogHelper.getInstance()
                        .showQuoteNoteDialog(viewer.getContext(), quoteData);
                break;
            case 3:
                popupWindow.dismiss();
                viewer.removeQuote(quoteData.getId());
                break;
            default:
                popupWindow.dismiss();
                // The quote text is passed apart from the base address; how the two are joined and
                // encoded is left to openWebQuery.
                util.UiUtils.openWebQuery(
                        viewer.getContext(),
                        "https://translate.google.com/?text=",
                        quoteData.getQuote());
                break;
        }
    }
}
