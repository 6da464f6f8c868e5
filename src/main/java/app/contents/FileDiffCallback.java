/*
 * Tells DiffUtil how to match list entries. Kind 0 casts both items to PdfFile and any other kind
 * to PdfFolder, so a list must hold only the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.contents;

import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

public final class FileDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback<Object> {

    public final int kind;

    public FileDiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {

        return switch (kind) {
            case 0 -> ((PdfFile) oldItem).equals((PdfFile) newItem);
            default -> ((PdfFolder) oldItem).equals((PdfFolder) newItem);
        };
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {

        // Identity is an equal getSha1 for files or an equal getDirPath for folders; items matched
        // this way are then checked with equals to decide whether the row must be rebound.
        return switch (kind) {
            case 0 ->
                    ((PdfFile) oldItem).getSha1().equals(((PdfFile) newItem).getSha1());
            default ->
                    ((PdfFolder) oldItem)
                            .getDirPath()
                            .equals(((PdfFolder) newItem).getDirPath());
        };
    }
}
