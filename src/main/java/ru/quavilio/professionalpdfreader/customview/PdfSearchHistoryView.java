/*
 * Search-history panel for the PDF viewer. It inflates a divided list and an empty-state view, and
 * updateEmptyState switches between them by the adapter's item count. When the list is empty it
 * shows a localized message, with its key phrase highlighted for English or Russian, and hides the
 * viewer's search menu. Otherwise it shows the list and the menu again. The viewer is reached
 * through searchHistoryListener, so the menu is left alone while that is null.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.search.SearchHistoryListener;
import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.R;

public class PdfSearchHistoryView extends FrameLayout {
    public final TextView emptyText;
    public final View emptyView;
    public final RecyclerView recyclerView;
    // The same list under the name the reader uses.
    public final RecyclerView historyList;
    /**
     * Must be set for the search menu to follow the empty state; its viewer field is cast to
     * PdfViewer.
     */
    public SearchHistoryListener searchHistoryListener;

    public PdfSearchHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.pdf_viewer_search_history, this);
        emptyView = findViewById(R.id.empty_list);
        emptyText = findViewById(R.id.tv_empty_list);
        recyclerView = findViewById(R.id.rv_search_history);
        historyList = recyclerView;
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public void updateEmptyState() {
        // A missing adapter counts as empty, the same as zero items.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
            this.recyclerView.setVisibility(GONE);
            this.emptyView.setVisibility(VISIBLE);
            String text = getContext().getString(R.string.search_history_is_empty);
            // The highlighted phrase is searched for inside the localized string, so it must
            // change along with the string resource. Any other locale gets plain text.
            if (AppUtils.isEnglishLocale())
                this.emptyText.setText(AppUtils.highlightText(getContext(), text, "is empty"));
            else if (AppUtils.isRussianLocale())
                this.emptyText.setText(AppUtils.highlightText(getContext(), text, "пуста"));
            else this.emptyText.setText(text);

            if (searchHistoryListener != null)
                ((PdfViewer) searchHistoryListener.viewer).binding.toolbar.searchBar.searchMenu.setVisibility(GONE);
        } else {
            this.recyclerView.setVisibility(VISIBLE);
            this.emptyView.setVisibility(GONE);

            if (searchHistoryListener != null)
                ((PdfViewer) searchHistoryListener.viewer).binding.toolbar.searchBar.searchMenu.setVisibility(VISIBLE);
        }
    }
}
