/*
 * Binds bookmarks to RecyclerView rows. Each row shows the bookmark's name and its one-based page.
 * A tap on the row goes to the page listener as action 2. The menu icon opens the bookmark popup
 * through MenuClickListener type 0.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.actions.ActionClickListener;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.Bookmark;

public final class BookmarkAdapter extends RecyclerView.Adapter {

    /**
     * Typed as Object, but onBindViewHolder casts every entry to Bookmark.BookmarkData, so only
     * bookmarks may be put here.
     */
    public final ArrayList<Object> items = new ArrayList<>();

    public final PagerPageListener listener;

    public BookmarkAdapter(PagerPageListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pdf_bookmark, parent, false);
        return new BookmarkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position) {
        BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;

        Bookmark.BookmarkData data = (Bookmark.BookmarkData) this.items.get(position);

        String name = data.getBookmarkName();
        viewHolder.nameView.setText(name);

        // Stored page numbers are zero-based, so getPageNum() 0 is shown as "1" and 9 as "10".
        String page = String.valueOf(data.getPageNum() + 1);
        viewHolder.pageView.setText(page);

        viewHolder.itemView.setOnClickListener(new ActionClickListener(this.listener, 2, data));

        // The row holder is passed along because its menu icon is the anchor for the popup.
        viewHolder.menuView.setOnClickListener(new MenuClickListener(viewHolder, this.listener, data, 0));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
