/*
 * Holds the name text and delete icon of one folder-filter row, found by id once per holder;
 * MixedListAdapter in mode 0 fills them.
 */
package app.contents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavilio.professionalpdfreader.R;

public final class FilterViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE = 0;
    public final TextView nameView;
    public final ImageView deleteView;

    public FilterViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tvFileScanFilterName);
        this.deleteView = itemView.findViewById(R.id.ivFileScanFilterDelete);
    }

}
