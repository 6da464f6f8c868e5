/*
 * Reports a click on a page thumbnail or its checkbox to setPageChecked with the holder's adapter
 * position at click time. Action 0, set on the checkbox, sends the box's new state, which the
 * click has already toggled. Other actions, set on the thumbnail, send the inverse, so a tap on
 * the image also toggles the page.
 */
package app.contents;

import android.view.View;

import app.ui.MainScreenCallback;

public final class PageImageClickListener implements View.OnClickListener {

    public final int action;
    public final MainScreenCallback listener;
    public final PageImageViewHolder holder;

    public PageImageClickListener(PageImageViewHolder holder, MainScreenCallback listener, int mode) {
        this.action = mode;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {

            case 0:
                // getAbsoluteAdapterPosition is read at click time, so it follows moves, but it is
                // RecyclerView.NO_POSITION (-1) if the item has left the adapter.
                this.listener.setPageChecked(this.holder.getAbsoluteAdapterPosition(),
                        this.holder.checkBox.isChecked());
                break;
            default:
                // The thumbnail does not toggle the checkbox itself; only the listener's state
                // change reaches it.
                this.listener.setPageChecked(this.holder.getAbsoluteAdapterPosition(),
                        !this.holder.checkBox.isChecked());
                break;
        }
    }
}
