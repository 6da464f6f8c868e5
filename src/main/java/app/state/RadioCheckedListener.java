/*
 * Handles radio group changes for two dialogs, chosen by kind. With kind 0 the target is a
 * DialogHelper, and the checked button sets the sort type on its pending callback. Any other kind
 * treats the target as the container of the JPEG options and shows or hides it by image format.
 */
package app.state;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import app.ui.MainDialogCallback;

import ru.quavilio.professionalpdfreader.R;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final Object target;
    private final int kind;

    public RadioCheckedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0:
                DialogHelper controller = (DialogHelper) target;
                // The sort types do not follow button order: filename is 0, size is 1 and modified
                // time is 2. Ids outside these three are ignored.
                if (checkedId == R.id.rb_sort_by_filename) {
                    ((MainDialogCallback) controller.pendingCallback).setSortType(0);
                } else if (checkedId == R.id.rb_sort_by_modified_time) {
                    ((MainDialogCallback) controller.pendingCallback).setSortType(2);
                } else if (checkedId == R.id.rb_sort_by_size) {
                    ((MainDialogCallback) controller.pendingCallback).setSortType(1);
                } else {
                }
                break;
            default:
                LinearLayout jpegOptions = (LinearLayout) target;
                // Only the JPEG and PNG ids change visibility. Any other id leaves the options as
                // they are.
                if (checkedId == R.id.radio_jpeg) {
                    jpegOptions.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.radio_png) {
                    jpegOptions.setVisibility(View.GONE);
                }
        }
    }
}
