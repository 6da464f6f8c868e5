package listeners;

import android.view.View;

import app.contents.ExpandSetter;
import app.contents.ContentsViewHolder;
import app.contents.ExpandAnimatorListener;
import app.contents.ExpandState;

/**
 * Click listeners with two captured values, built as new ExpandClickListener(viewHolder, kind,
 * checkedSetter). Kind 2: the expand button of a contents row (viewHolder = ContentsViewHolder,
 * checkedSetter = the adapter's ExpandSetter) opens or closes the row's sub-list with a short fade.
 */
public final class ExpandClickListener implements View.OnClickListener {
    public final Object viewHolder;
    public final int kind;
    public final Object checkedSetter;

    public ExpandClickListener(Object viewHolder, int kind, Object checkedSetter) {
        this.viewHolder = viewHolder;
        this.kind = kind;
        this.checkedSetter = checkedSetter;
    }

    @Override
    public void onClick(View view) {
        ContentsViewHolder holder = (ContentsViewHolder) viewHolder;
        int position = holder.getAbsoluteAdapterPosition();
        // -1 is RecyclerView.NO_POSITION: the row is being removed or not yet laid out, so the
        // click is dropped.
        if (position == -1) return;
        ExpandState state = (ExpandState) ((ExpandSetter) checkedSetter).adapter.expandStates.get(position);
        // The expanded flag is not changed here, while the fade runs or before.
        if (state.expanded) {
            holder.subList.animate().alpha(0f).setDuration(200L).setListener(new ExpandAnimatorListener(this, 0));
        } else {
            // Starts at alpha 0 and then becomes visible, so the sub-list fades in instead of
            // appearing at full opacity.
            holder.subList.setAlpha(0f);
            holder.subList.setVisibility(View.VISIBLE);
            holder.subList.animate().alpha(1f).setDuration(200L).setListener(new ExpandAnimatorListener(this, 1));
        }
    }
}
