/*
 * Opens one of two dialogs from a popup menu entry. Both paths dismiss the popup and any dialog
 * held by the DialogHelper singleton, then inflate a layout and check that each required view
 * exists. They attach listeners that report back to the same helper with numeric codes and pass an
 * AlertDialog.Builder to showDialog. Mode 0 builds the sort dialog and preselects the sort type of
 * the current tab; any other mode builds the clear-list dialog. A missing view ends in a
 * NullPointerException naming its resource instead of a dialog.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.state.DialogButtonClickListener;
import app.state.DialogHelper;
import app.state.RadioCheckedListener;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.radiobutton.MaterialRadioButton;
import util.UiUtils;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class DialogOpenClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final PopupWindow popup;

    // mode:
    //  0 opens the sort dialog
    //  otherwise opens the clear list dialog
    public DialogOpenClickListener(final MainActivity activity, final PopupWindow popup, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case 0: {
                popup.dismiss();
                // Tab 2 reads bookmarksSortType and tab 3 reads foldersSortType. Every other
                // position falls back to allSortType, including 0, 1 and -1 when no tab is
                // selected.
                int selectedTabPosition = activity.tabLayout.getSelectedTabPosition();
                int sortType;
                if (selectedTabPosition != 2) {
                    if (selectedTabPosition != 3) {
                        sortType = activity.fileListPagerAdapter.allSortType;
                    } else {
                        sortType = activity.fileListPagerAdapter.foldersSortType;
                    }
                } else {
                    sortType = activity.fileListPagerAdapter.bookmarksSortType;
                }
                DialogHelper dialogHelper = DialogHelper.getInstance();
                // dismissDialog runs before inflation, so the helper's current dialog is closed
                // even when the view checks below end in the throw.
                dialogHelper.dismissDialog(activity);
                View root = LayoutInflater.from(activity).inflate(R.layout.dialog_sort, null, false);
                // id of the first view missing from the inflated layout
                int missingId = R.id.rb_sort_by_filename;
                // The nested checks follow the layout order, and the first null view leaves its id
                // in missingId before control drops to the throw below. For example, if
                // rb_sort_by_size is missing, the two earlier buttons pass and missingId becomes
                // rb_sort_by_size.
                if ((MaterialRadioButton) UiUtils.findView(root, R.id.rb_sort_by_filename) != null) {
                    if ((MaterialRadioButton) UiUtils.findView(root, R.id.rb_sort_by_modified_time) != null) {
                        if ((MaterialRadioButton) UiUtils.findView(root, R.id.rb_sort_by_size) != null) {
                            RadioGroup sortTypeGroup = (RadioGroup) UiUtils.findView(root, R.id.rg_sort_type);
                            if (sortTypeGroup != null) {
                                View ascendingView = (TextView) UiUtils.findView(root, R.id.tv_ascending);
                                if (ascendingView != null) {
                                    View descendingView = (TextView) UiUtils.findView(root, R.id.tv_descending);
                                    if (descendingView != null) {
                                        // The root of dialog_sort must be a LinearLayout, or this
                                        // cast throws ClassCastException.
                                        LinearLayout layout = (LinearLayout) root;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setView(layout);
                                        // Sort type 0 checks the filename button, 1 the size
                                        // button and 2 the modified-time button. Any other value
                                        // leaves the group's checked state as inflated.
                                        if (sortType != 0) {
                                            if (sortType != 1) {
                                                if (sortType == 2) {
                                                    sortTypeGroup.check(R.id.rb_sort_by_modified_time);
                                                }
                                            } else {
                                                sortTypeGroup.check(R.id.rb_sort_by_size);
                                            }
                                        } else {
                                            sortTypeGroup.check(R.id.rb_sort_by_filename);
                                        }
                                        // The listener is attached only after check, because
                                        // RadioGroup.check also fires an attached
                                        // OnCheckedChangeListener, and the preselection would
                                        // otherwise be reported to the helper.
                                        sortTypeGroup.setOnCheckedChangeListener(new RadioCheckedListener(0, dialogHelper));
                                        // Codes 17 and 18 let DialogButtonClickListener tell the
                                        // ascending and descending presses apart.
                                        ascendingView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 17));
                                        descendingView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 18));
                                        dialogHelper.showDialog(activity, builder);
                                        // Returning here is the only way past the throw below.
                                        return;
                                    }
                                    missingId = R.id.tv_descending;
                                } else {
                                    missingId = R.id.tv_ascending;
                                }
                            } else {
                                missingId = R.id.rg_sort_type;
                            }
                        } else {
                            missingId = R.id.rb_sort_by_size;
                        }
                    } else {
                        missingId = R.id.rb_sort_by_modified_time;
                    }
                }
                // getResourceName turns the id into its package:type/entry name for the exception
                // message.
                String resourceName = root.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            default: {
                popup.dismiss();
                DialogHelper dialogHelper = DialogHelper.getInstance();
                dialogHelper.dismissDialog(activity);
                View root = LayoutInflater.from(activity).inflate(R.layout.dialog_clear_list, null, false);
                // id of the first view missing from the inflated layout
                int missingId = R.id.tv_negative;
                View negativeView = (AppCompatTextView) UiUtils.findView(root, R.id.tv_negative);
                if (negativeView != null) {
                    missingId = R.id.tv_positive;
                    View positiveView = (AppCompatTextView) UiUtils.findView(root, R.id.tv_positive);
                    if (positiveView != null) {
                        LinearLayout layout = (LinearLayout) root;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(layout);
                        // As in the sort dialog, codes 15 and 16 tell the negative and positive
                        // buttons apart inside DialogButtonClickListener.
                        negativeView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 15));
                        positiveView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 16));
                        dialogHelper.showDialog(activity, builder);
                        return;
                    }
                }
                String resourceName = root.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }
}
