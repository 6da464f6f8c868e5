package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of layout item_pdf_folder (one folder of the library).
 * The int the constructor takes is a layout number; it is not kept.
 */
public final class FolderBinding {
    public final LinearLayout root;
    public final TextView countView;
    public final TextView nameView;

    /**
     * The layout number is not kept.
     */
    public FolderBinding(LinearLayout root, TextView countView, TextView nameView, int layout) {
        this.root = root;
        this.countView = countView;
        this.nameView = nameView;
    }
}
