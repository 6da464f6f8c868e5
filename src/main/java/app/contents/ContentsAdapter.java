/*
 * Shows a PDF outline as nested lists. Each adapter holds one level and, for every item with
 * children, builds a child adapter at construction, which the row's inner RecyclerView then
 * displays. Expanded flags live in the per-item states. collapseAll and expandAll walk the whole
 * tree, while taps on a row's expand button go through an ExpandClickListener to this adapter's
 * ExpandSetter.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import listeners.ExpandClickListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.TargetCallback;
import app.ui.actions.ActionClickListener;
import drawables.DrawableLoader;
import ru.quavilio.common.OutlineItem;
import ru.quavilio.professionalpdfreader.R;

/**
 * Adapter for one level of a PDF outline. Each item at index i has a ExpandState at the same
 * index, which holds its expanded flag and a child adapter.
 */
public final class ContentsAdapter extends RecyclerView.Adapter {
    public final TargetCallback listener;
    public final ArrayList items;
    public final ArrayList expandStates;
    public final ExpandSetter expandListener;

    /**
     * Walks items from index 0 and appends one state per item, so states match items by index only
     * when expandStates starts out empty. A child adapter is made through the list constructor,
     * which recurses into its own children, so the depth of recursion follows the depth of the
     * outline. Items with null or empty children get a null adapter.
     */
    public final void buildChildren() {
        for (int i = 0; ; i++) {
            ArrayList abstractList = this.items;
            try {
                if (i < abstractList.size()) {
                    OutlineItem item = (OutlineItem) abstractList.get(i);
                    ContentsAdapter childAdapter = (item.getChildren() == null || item.getChildren().isEmpty()) ? null : new ContentsAdapter(item.getChildren(), this.listener);
                    this.expandStates.add(new ExpandState(childAdapter));
                } else {
                    return;
                }
            } catch (StackOverflowError ignored) {
                // An outline nested too deeply stops the building of child adapters; the rest of
                // this level gets states without one, so every item still has its state.
                while (this.expandStates.size() < this.items.size()) this.expandStates.add(new ExpandState(null));
                return;
            }
        }
    }

    /**
     * Starts with no items and no states, so nothing shows until items are added and refresh is
     * called.
     */
    public ContentsAdapter(TargetCallback listener) {
        this.listener = listener;
        this.items = new ArrayList();
        this.expandStates = new ArrayList();
        this.expandListener = new ExpandSetter(0, this);
    }

    public ContentsAdapter(List list, TargetCallback listener) {
        this.listener = listener;
        // Shallow copy, so later changes to the caller's list don't reach this adapter.
        this.items = new ArrayList(list);
        this.expandStates = new ArrayList();
        // States are built before expandListener is assigned, and buildChildren never reads it.
        buildChildren();
        this.expandListener = new ExpandSetter(1, this);
    }

    /** Builds the expand states of the items added to items. */
    public final void refresh() {
        buildChildren();
    }

    /**
     * Clears the flag on every state and recurses into child adapters, so the whole subtree
     * collapses. Each level calls notifyDataSetChanged to rebind its own rows.
     */
    public final void collapseAll() {
        Iterator it = this.expandStates.iterator();
        while (it.hasNext()) {
            ExpandState state = (ExpandState) it.next();
            state.expanded = false;
            ContentsAdapter childAdapter = state.adapter;
            if (childAdapter != null) {
                childAdapter.collapseAll();
            }
        }
        notifyDataSetChanged();
    }

    public final void expandAll() {
        Iterator it = this.expandStates.iterator();
        while (it.hasNext()) {
            ExpandState state = (ExpandState) it.next();
            state.expanded = true;
            ContentsAdapter childAdapter = state.adapter;
            if (childAdapter != null) {
                childAdapter.expandAll();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentsViewHolder contentsViewHolder = (ContentsViewHolder) holder;
        OutlineItem item = (OutlineItem) this.items.get(position);
        ExpandState state = (ExpandState) this.expandStates.get(position);
        contentsViewHolder.nameView.setText(item.getTitle());
        // Page indexes are zero-based, so index 0 shows as page 1.
        contentsViewHolder.pageView.setText(String.valueOf(item.getPageIdx() + 1));
        contentsViewHolder.itemView.setOnClickListener(new ActionClickListener(this.listener, 3, item));
        ContentsAdapter childAdapter = state.adapter;
        // Set even when null, so a holder recycled for an item without children drops the old
        // sub-list adapter. The visibility checks below read subList.getAdapter().
        contentsViewHolder.subList.setAdapter(childAdapter);
        // 0 is VISIBLE and 4 is INVISIBLE, so a row without children hides the button but keeps
        // its space, and titles stay aligned.
        contentsViewHolder.expandButton.setVisibility(contentsViewHolder.subList.getAdapter() != null ? 0 : 4);
        ImageView imageView = contentsViewHolder.expandButton;
        int iconRes = state.expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
        imageView.setImageDrawable(DrawableLoader.load(contentsViewHolder.itemView.getResources(), iconRes, contentsViewHolder.itemView.getContext().getTheme()));
        // 8 is GONE: the sub-list takes no space unless it has an adapter and the item is
        // expanded.
        contentsViewHolder.subList.setVisibility((contentsViewHolder.subList.getAdapter() == null || !state.expanded) ? 8 : 0);
        contentsViewHolder.expandButton.setOnClickListener(new ExpandClickListener(contentsViewHolder, 2, this.expandListener));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContentsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pdf_contents, viewGroup, false));
    }
}
