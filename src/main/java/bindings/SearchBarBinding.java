/*
 * Holds the search bar's root row, its text field and its two icons as final fields that are set
 * once by the constructor.
 */
package bindings;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

/** Views of the reader's search bar (R.id.search). */
public final class SearchBarBinding {
    public final LinearLayout root;
    public final AppCompatEditText searchText;
    public final AppCompatImageView searchClose;
    public final AppCompatImageView searchMenu;

    /**
     * The trailing int is accepted but not stored; only the four views are kept.
     */
    public SearchBarBinding(LinearLayout root, AppCompatEditText searchText, AppCompatImageView searchClose,
            AppCompatImageView searchMenu, int unused) {
        this.root = root;
        this.searchText = searchText;
        this.searchClose = searchClose;
        this.searchMenu = searchMenu;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
