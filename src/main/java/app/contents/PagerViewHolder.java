/*
 * Shows one pager page: a RecyclerView for the page's items, or a text placeholder when there are
 * none. A full bind attaches the given adapter and then chooses between list and placeholder. A
 * CHECK_PLACEHOLDER payload repeats only that choice, for the adapter already attached.
 */
package app.contents;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.quavilio.professionalpdfreader.R;

public final class PagerViewHolder extends RecyclerView.ViewHolder {

    public final RecyclerView pagerList;
    public final TextView placeholder;

    public PagerViewHolder(View itemView) {
        super(itemView);
        this.pagerList = itemView.findViewById(R.id.rv_pdf_viewer_pager_list);
        this.placeholder = itemView.findViewById(R.id.tv_pdf_viewer_pager_placeholder);
    }

    public void bindPager(int viewType, RecyclerView.Adapter adapter, List payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            for (Object item : payloads) {
                // Calling equals on the payload object tolerates non-String payloads; any other
                // value is ignored.
                if (item.equals("CHECK_PLACEHOLDER")) {
                    this.updatePlaceholder(viewType);
                }
            }
        } else {
            // Set adapter to view
            this.pagerList.setAdapter(adapter);

            // Update placeholder
            this.updatePlaceholder(viewType);
        }
    }

    /**
     * Reads the adapter attached to the list rather than one passed in, so without a prior full
     * bind the placeholder shows. An unknown viewType leaves the previous placeholder text.
     */
    public final void updatePlaceholder(int viewType) {
        var pagerAdapter = this.pagerList.getAdapter();
        if (pagerAdapter != null && pagerAdapter.getItemCount() > 0) {
            this.pagerList.setVisibility(View.VISIBLE);
            this.placeholder.setVisibility(View.GONE);
        } else {
            this.pagerList.setVisibility(View.GONE);
            this.placeholder.setVisibility(View.VISIBLE);
            switch (viewType) {
                case PagerAdapter.CONTENTS_PAGE: {
                    this.placeholder.setText(R.string.contents_placeholder);
                    break;
                }
                case PagerAdapter.BOOKMARK_PAGE: {
                    this.placeholder.setText(R.string.bookmarks_placeholder);
                    break;
                }
                case PagerAdapter.QUOTE_PAGE: {
                    this.placeholder.setText(R.string.quotes_placeholder);
                    break;
                }
            }
        }
    }
}
