/*
 * Looks up the sub-list, title, page number and expand button of one outline row inflated from
 * item_pdf_contents once, so ContentsAdapter and ExpandAnimatorListener can reach them on every
 * bind and animation end.
 */
package app.contents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavilio.professionalpdfreader.R;

public final class ContentsViewHolder extends RecyclerView.ViewHolder {
    public static final int EMPTY_VALUE = 0;

    public final RecyclerView subList;
    public final TextView nameView;
    public final TextView pageView;
    public final ImageView expandButton;

    public ContentsViewHolder(View view) {
        super(view);
        subList = (RecyclerView) view.findViewById(R.id.rv_sub_list);
        nameView = (TextView) view.findViewById(R.id.tv_contents_name);
        pageView = (TextView) view.findViewById(R.id.tv_contents_page);
        expandButton = (ImageView) view.findViewById(R.id.iv_contents_expand);
    }
}
