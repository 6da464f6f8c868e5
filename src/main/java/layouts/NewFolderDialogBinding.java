package layouts;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * View binding of afp_dialog_new_dir, the file picker's new-folder dialog: the folder name field.
 */
public final class NewFolderDialogBinding {
    public final LinearLayout root;
    public final AppCompatEditText nameField;

    /**
     * The layout int sits between root and nameField and is not kept.
     */
    public NewFolderDialogBinding(LinearLayout root, int layout, AppCompatEditText nameField) {
        this.root = root;
        this.nameField = nameField;
    }
}
