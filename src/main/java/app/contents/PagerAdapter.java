/*
 * Serves three fixed pages (contents, bookmarks and quotes), each a PagerViewHolder showing one
 * child adapter. The child adapters are created once in the constructor and reused on every bind,
 * so their data outlives any page view. viewTypes maps a position to a page constant. Both bind
 * overloads route that constant to the matching adapter and pass payloads through.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ads.TargetCallback;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.customview.ViewerBinding;

public final class PagerAdapter extends RecyclerView.Adapter {

    /**
     * These values fill viewTypes and also select the placeholder text in PagerViewHolder.
     */
    public static final int CONTENTS_PAGE = 0;
    public static final int BOOKMARK_PAGE = 1;
    public static final int QUOTE_PAGE = 2;

    public final ViewerBinding host;

    public final ContentsAdapter contentsAdapter;
    public final BookmarkAdapter bookmarksAdapter;
    public final QuoteAdapter quotesAdapter;

    public final ViewTypeList viewTypes;

    public PagerAdapter(ViewerBinding dialog) {
        // Insertion order fixes the positions: 0 is contents, 1 bookmarks and 2 quotes.
        var types = new ViewTypeList();
        types.add(CONTENTS_PAGE);
        types.add(BOOKMARK_PAGE);
        types.add(QUOTE_PAGE);
        this.viewTypes = types;

        this.host = dialog;
        this.contentsAdapter = new ContentsAdapter(new TargetCallback(15, dialog));
        // Both listeners receive this adapter while it is still being constructed and only store
        // it.
        this.quotesAdapter = new QuoteAdapter(new PagerQuoteListener(this));
        this.bookmarksAdapter = new BookmarkAdapter(new PagerPageListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_viewer_pager_item, parent, false);
        return new PagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        var pagerHolder = (PagerViewHolder) holder;
        int viewType = this.viewTypes.get(position);
        switch (viewType) {
            // The default branch covers CONTENTS_PAGE and any unexpected value.
            default:
                pagerHolder.bindPager(viewType, this.contentsAdapter, null);
                break;
            case BOOKMARK_PAGE:
                pagerHolder.bindPager(viewType, this.bookmarksAdapter, null);
                break;
            case QUOTE_PAGE:
                pagerHolder.bindPager(viewType, this.quotesAdapter, null);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List payloads) {
        var pagerHolder = (PagerViewHolder) holder;
        int viewType = this.viewTypes.get(position);
        switch (viewType) {
            default:
                pagerHolder.bindPager(viewType, this.contentsAdapter, payloads);
                break;
            case BOOKMARK_PAGE:
                pagerHolder.bindPager(viewType, this.bookmarksAdapter, payloads);
                break;
            case QUOTE_PAGE:
                pagerHolder.bindPager(viewType, this.quotesAdapter, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows viewTypes, which holds three entries as built.
        return this.viewTypes.size();
    }
}
