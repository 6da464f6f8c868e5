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

/**
 * Popup actions for a quote: copy, share, edit note, delete, or open a translation page.
 */
public final class QuoteMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final Quote.QuoteData quoteData;
    public final PopupWindow popup;
    public final PdfViewer viewer;

    public QuoteMenuClickListener(
            PdfViewer pdfViewer, PopupWindow popupWindow, Quote.QuoteData quoteData, int mode) {
        this.mode = mode;
        this.viewer = pdfViewer;
        this.popup = popupWindow;
        this.quoteData = quoteData;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Quote.QuoteData quoteData = this.quoteData;
        PopupWindow popupWindow = this.popup;
        PdfViewer pdfViewer = this.viewer;
        switch (mode) {
            case 0:
                pdfViewer.getClass();
                popupWindow.dismiss();
                // The copy is silently skipped when no clipboard service is available.
                ClipboardManager clipboardManager =
                        (ClipboardManager) pdfViewer.getContext().getSystemService("clipboard");
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", quoteData.getQuote()));
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(pdfViewer.getContext().getApplicationContext(), R.string.copied_to_clipboard, 1).show();
                    break;
                }
                break;
            case 1:
                pdfViewer.getClass();
                popupWindow.dismiss();
                new ShareCompat.IntentBuilder(pdfViewer.getContext())
                        .setText(quoteData.getQuote())
                        .setType("text/plain")
                        .setChooserTitle(R.string.share_title)
                        .startChooser();
                break;
            case 2:
                pdfViewer.getClass();
                popupWindow.dismiss();
                DialogHelper.getInstance()
                        .showQuoteNoteDialog(pdfViewer.getContext(), quoteData);
                break;
            case 3:
                pdfViewer.getClass();
                popupWindow.dismiss();
                pdfViewer.removeQuote(quoteData.getId());
                break;
            // Any mode above 3 sends the quote text to the translate page.
            default:
                pdfViewer.getClass();
                popupWindow.dismiss();
                util.UiUtils.openWebQuery(
                        pdfViewer.getContext(),
                        "https://translate.google.com/?text=",
                        quoteData.getQuote());
                break;
        }
    }
}
