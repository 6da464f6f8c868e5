package layouts;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import bindings.LayoutBinding;

/**
 * The app's view binding of layout item_pdf_list (one file of the library in list mode).
 * The int the constructor takes is a layout number; it is not kept.
 */
public final class PdfListItemBinding implements LayoutBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView moreButton;
    public final AppCompatImageView iconView;
    public final LinearProgressIndicator progressIndicator;
    public final AppCompatTextView authorView;
    public final AppCompatTextView dateView;
    public final AppCompatTextView nameView;
    public final AppCompatTextView sizeView;

    /**
     * Parameter names differ from the fields: menu is moreButton, preview is iconView, progress is
     * progressIndicator, modified is dateView. The layout int is not kept.
     */
    public PdfListItemBinding(ConstraintLayout root, AppCompatImageView menu, AppCompatImageView preview,
            LinearProgressIndicator progress, AppCompatTextView author, AppCompatTextView modified,
            AppCompatTextView name, AppCompatTextView size, int layout) {
        this.root = root;
        moreButton = menu;
        iconView = preview;
        progressIndicator = progress;
        authorView = author;
        dateView = modified;
        nameView = name;
        sizeView = size;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
