/*
 * Runs when an outline row's expand or collapse animation ends. It records the new state in the
 * row's ExpandSetter, reached through the ExpandClickListener that holds both the setter and the
 * row holder, and then swaps the arrow icon. Only the collapse case also hides the sub-list.
 */
package app.contents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import listeners.ExpandClickListener;

import drawables.DrawableLoader;
import ru.quavilio.professionalpdfreader.R;

/**
 * Finishes an expand or collapse animation of a contents row. Mode 0 is collapse and marks the row
 * collapsed. Any other mode is expand and marks it expanded.
 */
public final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final ExpandClickListener holder;

    public ExpandAnimatorListener(ExpandClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                super.onAnimationEnd(animator);
                ExpandSetter expandSetter = (ExpandSetter) this.holder.checkedSetter;
                ContentsViewHolder viewHolder = (ContentsViewHolder) this.holder.viewHolder;
                // The position is read when the animation ends, not when it starts, so the state
                // goes to wherever the row sits at that moment.
                int absoluteAdapterPosition = viewHolder.getAbsoluteAdapterPosition();
                expandSetter.setExpanded(absoluteAdapterPosition, false);
                // Hidden only after the animation has run; the expand case leaves visibility as it
                // is.
                viewHolder.subList.setVisibility(View.GONE);
                viewHolder.expandButton.setImageDrawable(DrawableLoader.load(viewHolder.itemView.getResources(), R.drawable.ic_expand_more, viewHolder.itemView.getContext().getTheme()));
                return;
            default:
                ExpandSetter setter = (ExpandSetter) this.holder.checkedSetter;
                ContentsViewHolder rowHolder = (ContentsViewHolder) this.holder.viewHolder;
                int position = rowHolder.getAbsoluteAdapterPosition();
                setter.setExpanded(position, true);
                rowHolder.expandButton.setImageDrawable(DrawableLoader.load(rowHolder.itemView.getResources(), R.drawable.ic_expand_less, rowHolder.itemView.getContext().getTheme()));
                return;
        }
    }
}
