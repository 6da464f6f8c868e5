package ru.quavilio.professionalpdfreader.customview;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import dialogs.DialogRenameBinding;

/**
 * Обрабатывает IME_ACTION_SEARCH в строке поиска.
 */
public final class PdfViewerSearchActionListener implements TextView.OnEditorActionListener {
    public final PdfViewer viewer;

    public PdfViewerSearchActionListener(PdfViewer pdfViewer) {
        viewer = pdfViewer;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        PdfViewer pdfViewer = this.viewer;
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH. An empty or whitespace-only query is
        // ignored.
        if (i == 3) {
            if (((AppCompatEditText) ((DialogRenameBinding) pdfViewer.binding.toolbar.searchBar).input).getText() != null && !TextUtils.isEmpty(((AppCompatEditText) ((DialogRenameBinding) pdfViewer.binding.toolbar.searchBar).input).getText().toString().trim())) {
                ((AppCompatEditText) ((DialogRenameBinding) pdfViewer.binding.toolbar.searchBar).input).clearFocus();
                String string = ((AppCompatEditText) ((DialogRenameBinding) pdfViewer.binding.toolbar.searchBar).input).getText().toString();
                // The untrimmed text is searched. Returning true marks the action as handled.
                pdfViewer.search(string, true);
                return true;
            }
        }
        // Returning false leaves other actions, and blank queries, to the default editor handling.
        return false;
    }
}
