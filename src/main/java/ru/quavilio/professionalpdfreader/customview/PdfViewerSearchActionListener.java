package ru.quavilio.professionalpdfreader.customview;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;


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
            if (((AppCompatEditText) pdfViewer.binding.toolbar.searchBar.searchText).getText() != null && !TextUtils.isEmpty(((AppCompatEditText) pdfViewer.binding.toolbar.searchBar.searchText).getText().toString().trim())) {
                ((AppCompatEditText) pdfViewer.binding.toolbar.searchBar.searchText).clearFocus();
                String string = ((AppCompatEditText) pdfViewer.binding.toolbar.searchBar.searchText).getText().toString();
                // The untrimmed text is searched. Returning true marks the action as handled.
                pdfViewer.search(string, true);
                return true;
            }
        }
        // Returning false leaves other actions, and blank queries, to the default editor handling.
        return false;
    }
}
