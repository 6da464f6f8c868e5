package androidx.appcompat.widget;

import android.view.View;

import app.contents.ExpandSetter;
import app.contents.ContentsViewHolder;
import app.contents.ExpandAnimatorListener;
import app.contents.ExpandState;

/**
 * R8 group of the app's click listeners with two captured values, built as new c_2(d, kind, c).
 * Kind 2: the expand button of a contents row (d = ContentsViewHolder, c = the adapter's
 * ExpandSetter) opens or closes the row's sub-list with a short fade.
 */
public final class c_2 implements View.OnClickListener {
    public final Object d;
    public final int kind;
    public final Object c;

    public c_2(Object d, int kind, Object c) {
        this.d = d;
        this.kind = kind;
        this.c = c;
    }

    @Override
    public void onClick(View view) {
        ContentsViewHolder holder = (ContentsViewHolder) d;
        int position = holder.getAbsoluteAdapterPosition();
        if (position == -1) return;
        ExpandState state = (ExpandState) ((ExpandSetter) c).adapter.expandStates.get(position);
        if (state.expanded) {
            holder.subList.animate().alpha(0f).setDuration(200L).setListener(new ExpandAnimatorListener(this, 0));
        } else {
            holder.subList.setAlpha(0f);
            holder.subList.setVisibility(View.VISIBLE);
            holder.subList.animate().alpha(1f).setDuration(200L).setListener(new ExpandAnimatorListener(this, 1));
        }
    }
}
