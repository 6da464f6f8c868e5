/*
 * Holds the three views of a bookmark row, looked up by id once per holder so each bind only sets
 * text and listeners.
 */
package app.contents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavilio.professionalpdfreader.R;

public final class BookmarkViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE = 0;

    public final TextView pageView;
    public final TextView nameView;

    /**
     * Anchor view for the bookmark popup opened by MenuClickListener.
     */
    public final ImageView menuView;

    public BookmarkViewHolder(View itemView) {
        super(itemView);

        this.pageView = itemView.findViewById(R.id.tv_bookmark_page);
        this.nameView = itemView.findViewById(R.id.tv_bookmark_name);
        this.menuView = itemView.findViewById(R.id.iv_bookmark_menu);
    }
}
