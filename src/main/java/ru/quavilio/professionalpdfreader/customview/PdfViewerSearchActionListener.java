/*
 * Starts a search when the keyboard's search action is pressed in the search bar, using the
 * viewer's search field. A query made only of whitespace is not searched, and the event is left
 * unconsumed.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;


/**
 * Обрабатывает IME_ACTION_SEARCH в строке поиска.
 */
public final class PdfViewerSearchActionListener implements TextView.OnEditorActionListener {
    /**
     * The viewer whose search field is read and whose search method is called.
     */
    public final PdfViewer viewer;

    public PdfViewerSearchActionListener(PdfViewer pdfViewer) {
        viewer = pdfViewer;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // An empty or whitespace-only query is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The whitespace check works on a trimmed copy, but the query passed on below keeps
            // its surrounding spaces.
            if (((AppCompatEditText) viewer.binding.toolbar.searchBar.searchText).getText() != null && !TextUtils.isEmpty(((AppCompatEditText) viewer.binding.toolbar.searchBar.searchText).getText().toString().trim())) {
                ((AppCompatEditText) viewer.binding.toolbar.searchBar.searchText).clearFocus();
                String query = ((AppCompatEditText) viewer.binding.toolbar.searchBar.searchText).getText().toString();
                // Focus is cleared first, and the untrimmed text is then passed with true as the
                // second argument.
                viewer.search(query, true);
                // Returning true consumes the action. Any other action, or a blank query, returns
                // false so default editor handling continues.
                return true;
            }
        }
        return false;
    }
}
