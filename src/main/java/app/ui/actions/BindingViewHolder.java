/*
 * Holds a rename dialog binding as a RecyclerView row, using the binding's root view as the item
 * view.
 */
package app.ui.actions;

import androidx.recyclerview.widget.RecyclerView;

import binding.DialogRenameBinding;

public final class BindingViewHolder extends RecyclerView.ViewHolder {
    public final DialogRenameBinding binding;

    public BindingViewHolder(DialogRenameBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

}
