/*
 * Holds the name and page text views of one search result row, both found by id once when the
 * holder is created.
 */
package app.contents;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavilio.professionalpdfreader.R;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public final static int VIEW_TYPE = 0;
    public final TextView nameView;
    public final TextView pageView;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tv_search_name);
        this.pageView = itemView.findViewById(R.id.tv_search_page);
    }
}
