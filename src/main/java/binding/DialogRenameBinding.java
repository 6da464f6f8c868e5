package binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding of two small layouts in one class, chosen by kind:
 * 10 = afp_item_file, a row of the file picker (icon, subtitle, title);
 * 11 = dialog_rename_file, the rename dialog (editText, negativeButton, positiveButton).
 */
public final class DialogRenameBinding {
    public final LinearLayout root;
    public final int kind;
    public final View icon;
    public final View subtitle;
    public final View title;
    public final View editText;
    public final View negativeButton;
    public final View positiveButton;

    public DialogRenameBinding(LinearLayout root, View first, View second, View third, int kind) {
        this.root = root;
        this.kind = kind;
        // Any kind but 10, not only 11, binds the rename dialog fields; the three fields of the
        // other layout stay null.
        boolean row = kind == 10;
        this.icon = row ? first : null;
        this.subtitle = row ? second : null;
        this.title = row ? third : null;
        this.editText = row ? null : first;
        this.negativeButton = row ? null : second;
        this.positiveButton = row ? null : third;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
