package app.contents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import listeners.ExpandClickListener;

import drawables.DrawableLoader;
import ru.quavilio.professionalpdfreader.R;

/**
 * Finishes an expand or collapse animation of a contents row. Mode 0 is collapse and marks the row
 * unchecked. Any other mode is expand and marks it checked.
 */
public final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    public final int position;
    public final ExpandClickListener holder;

    public ExpandAnimatorListener(ExpandClickListener holder, int i) {
        this.position = i;
        this.holder = holder;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.position) {
            case 0:
                super.onAnimationEnd(animator);
                CheckedSetter checkedSetter = (CheckedSetter) this.holder.checkedSetter;
                ContentsViewHolder viewHolder = (ContentsViewHolder) this.holder.viewHolder;
                // The expand state is looked up by the holder's current adapter position when the
                // animation ends, not by its position when the animation started.
                int absoluteAdapterPosition = viewHolder.getAbsoluteAdapterPosition();
                ((CheckedSetter) checkedSetter).setChecked(absoluteAdapterPosition, false);
                // The sub-list is hidden only after the collapse animation ends. On expand it is
                // left visible.
                viewHolder.subList.setVisibility(8);
                viewHolder.expandButton.setImageDrawable(DrawableLoader.load(viewHolder.itemView.getResources(), R.drawable.ic_expand_more, viewHolder.itemView.getContext().getTheme()));
                return;
            default:
                CheckedSetter checkedSetter2 = (CheckedSetter) this.holder.checkedSetter;
                ContentsViewHolder viewHolder2 = (ContentsViewHolder) this.holder.viewHolder;
                int absoluteAdapterPosition2 = viewHolder2.getAbsoluteAdapterPosition();
                ((CheckedSetter) checkedSetter2).setChecked(absoluteAdapterPosition2, true);
                viewHolder2.expandButton.setImageDrawable(DrawableLoader.load(viewHolder2.itemView.getResources(), R.drawable.ic_expand_less, viewHolder2.itemView.getContext().getTheme()));
                return;
        }
    }
}
