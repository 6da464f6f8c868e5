/*
 * Holds the text view of one search history row; MixedListAdapter in mode 2 sets its text and a
 * row click.
 */
package app.contents;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavilio.professionalpdfreader.R;

public final class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

    public final static int VIEW_TYPE = 0;

    public final TextView historyView;

    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
        this.historyView = itemView.findViewById(R.id.tv_search_history);
    }
}
