/*
 * Binds one folder row: a count of the folder's children, formatted with a string resource, the
 * folder name, and a click handler.
 */
package app.contents;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.ActionClickListener;
import callbacks.FolderTabHost;
import databinding.FolderBinding;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

public final class FolderViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE = 0;

    public final FolderBinding binding;

    public FolderViewHolder(FolderBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

    /**
     * Called on every bind, so the click listener is replaced each time and a reused holder acts
     * on the folder it now shows.
     */
    public final void bindFolder(PdfFolder folder, FolderTabHost listener) {

        this.binding.countView.setText(
                this.binding.countView.
                        getContext().
                        getString(R.string.files_count,
                                folder.getChildren().size()));

        this.binding.nameView.setText(
                folder.getDirName()
        );

        this.binding.nameView.setSelected(true);
        // Action 6 carries this folder to the host listener when the row is tapped.
        itemView.setOnClickListener(new ActionClickListener(listener, 6, folder));
    }


}
