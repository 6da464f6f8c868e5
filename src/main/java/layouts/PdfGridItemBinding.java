/*
 * Holds the views of one library file shown in grid mode, set once by the constructor and kept in
 * final fields for code that fills the item. Callers that only see the LayoutBinding interface
 * reach the item through getRoot, which hands back the card at the top of the item. The card
 * contains the other views, which are kept separately so each can be updated directly without
 * looking it up again.
 */
package layouts;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import bindings.LayoutBinding;

/**
 * Views of layout item_pdf_grid (one file of the library in grid mode).
 * The int the constructor takes is a layout number; it is not kept.
 */
public final class PdfGridItemBinding implements LayoutBinding {
    /**
     * The top view of the item, and the one getRoot returns.
     */
    public final CardView root;
    public final LinearLayout details;
    public final AppCompatImageView moreButton;
    public final AppCompatImageView iconView;
    public final LinearProgressIndicator progressIndicator;
    public final AppCompatTextView authorView;
    public final AppCompatTextView dateView;
    public final AppCompatTextView nameView;
    public final AppCompatTextView sizeView;

    /**
     * Arguments are stored in the order they are given, with no null checks.
     */
    public PdfGridItemBinding(CardView root, LinearLayout details, AppCompatImageView moreButton,
            AppCompatImageView iconView, LinearProgressIndicator progressIndicator,
            AppCompatTextView authorView, AppCompatTextView dateView, AppCompatTextView nameView,
            AppCompatTextView sizeView, int layout) {
        this.root = root;
        this.details = details;
        this.moreButton = moreButton;
        this.iconView = iconView;
        this.progressIndicator = progressIndicator;
        this.authorView = authorView;
        this.dateView = dateView;
        this.nameView = nameView;
        this.sizeView = sizeView;
    }

    @Override
    public View getRoot() {
        // Returned as a plain View, so callers needing CardView methods use the root field
        // instead.
        return root;
    }
}
