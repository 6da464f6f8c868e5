package layouts;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/** Views of the search result screen of the reader (R.id.search_result). */
public final class SearchResultBinding {
    public final FrameLayout container;
    public final RecyclerView resultList;

    /**
     * The middle int is ignored; only container and resultList are kept.
     */
    public SearchResultBinding(FrameLayout container, int unused, RecyclerView resultList) {
        this.container = container;
        this.resultList = resultList;
    }
}
