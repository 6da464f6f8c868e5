package layouts;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * View binding of afp_dialog_new_dir, the file picker's new-folder dialog: the folder name field.
 */
public final class LayoutBinding {
    public final LinearLayout root;
    public final AppCompatEditText child;

    public LayoutBinding(LinearLayout root, int layout, AppCompatEditText child) {
        this.root = root;
        this.child = child;
    }
}
