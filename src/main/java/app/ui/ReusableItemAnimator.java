/*
 * Default RecyclerView item animator whose canReuseUpdatedViewHolder returns true for every
 * holder, so a changed item is rebound in its same view holder.
 */
package app.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public final class ReusableItemAnimator extends DefaultItemAnimator {
	public final Object payload;

	public ReusableItemAnimator(int type, Object payload) {
		this.payload = payload;
	}

	// Updated view holders are always reused
	@Override
	public final boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
		return true;
	}
}
