/*
 * Dispatches one popup action for a file copy, and every branch dismisses the popup first. The
 * edit branch opens the metadata editor on a copy of the detail. The request branch stores the
 * detail and SHA-1 on the activity before starting the request. The rename and remove branches
 * each build a dialog through the shared DialogHelper singleton. Each of those dialog branches
 * inflates a layout and looks up its required views. If one is missing, it throws a
 * NullPointerException naming that view. Otherwise it wires button listeners that carry the detail
 * and SHA-1 forward, so the rename or delete itself happens later, in those listeners.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import app.contents.MenuClickListener;
import app.state.DialogButtonClickListener;
import app.state.DialogHelper;
import app.state.RenameFileClickListener;

import binding.DialogRenameBinding;
import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfMetaEditor;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Click handler for actions on one copy of a file, given with the file's SHA-1: 0 edit metadata,
 * 1 start request 104, 2 rename dialog, anything else the remove confirmation.
 */
public final class FileActionListener implements View.OnClickListener {
    /**
     * Values other than 0, 1 and 2 all show the remove dialog.
     */
    public final int action;
    public final MainActivity activity;
    public final PopupWindow popup;
    public final String sha1;
    public final PdfFile.PdfFileDetail detail;

    public FileActionListener(MainActivity activity, PopupWindow popup, String sha1, PdfFile.PdfFileDetail detail, int action) {
        this.action = action;
        this.activity = activity;
        this.popup = popup;
        this.sha1 = sha1;
        this.detail = detail;
    }

    /**
     * This constructor always builds action 1. Its arguments take detail before sha1, the reverse
     * of the other constructor's order.
     */
    public FileActionListener(MainActivity activity, PopupWindow popup, PdfFile.PdfFileDetail detail, String sha1) {
        action = 1;
        this.activity = activity;
        this.popup = popup;
        this.detail = detail;
        this.sha1 = sha1;
    }

    @Override
    public final void onClick(View view) {
        String sha1 = this.sha1;
        int action = this.action;
        PdfFile.PdfFileDetail detail = this.detail;
        PopupWindow popup = this.popup;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    popup.dismiss();
                    activity.resetSearchBar();
                    // currentView is set before updateViewVisibility and updateTitle are called,
                    // so both run with view 12 already in place.
                    activity.currentView = 12;
                    activity.updateViewVisibility();
                    activity.updateTitle(null);
                    PdfMetaEditor metaEditor = activity.pdfMetaEditor;
                    // The editor receives the result of PdfFileDetail.copy, not the caller's
                    // detail object itself.
                    PdfFile.PdfFileDetail copy = PdfFile.PdfFileDetail.copy(detail);
                    // reset is called before the fields are assigned, and loadDocument only after
                    // all three. Loading therefore sees this file's SHA-1 in filePath, the detail
                    // copy, and no password.
                    metaEditor.reset();
                    metaEditor.filePath = sha1;
                    metaEditor.fileDetail = copy;
                    metaEditor.password = null;
                    metaEditor.loadDocument();
                    return;
                }
            case 1:
                {
                    popup.dismiss();
                    // Detail and sha1 are stored on the activity so the result of request 104 can
                    // find which file it was for.
                    activity.entry_document_path = detail;
                    activity.importPath = sha1;
                    AppUtils.startRequest(activity, 104);
                    return;
                }
            case 2:
                {
                    popup.dismiss();
                    // Any dialog the helper is currently showing is dismissed before the rename
                    // dialog is built.
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    dialogHelper.dismissDialog(activity);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rename_file, null, false);
                    int viewId = R.id.et_new_name;
                    // Each required view is checked in turn, and viewId tracks the one being
                    // checked. If a lookup returns null, control falls to the throw below with
                    // that view's ID.
                    AppCompatEditText nameInput = (AppCompatEditText) util.UiUtils.findView(dialogView,
                            R.id.et_new_name);
                    if (nameInput != null) {
                        viewId = R.id.tv_negative;
                        AppCompatTextView negativeView = (AppCompatTextView) util.UiUtils.findView(dialogView,
                                R.id.tv_negative);
                        if (negativeView != null) {
                            viewId = R.id.tv_positive;
                            AppCompatTextView positiveView = (AppCompatTextView) util.UiUtils.findView(dialogView,
                                    R.id.tv_positive);
                            if (positiveView != null) {
                                DialogRenameBinding binding = new DialogRenameBinding((LinearLayout) dialogView, nameInput, negativeView, positiveView, 11);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                                dialogBuilder.setView(binding.getRoot());
                                String filepath = detail.getFilepath();
                                File file = new File(filepath);
                                String name = file.getName();
                                // Only the text before the last ".pdf" is offered for editing. For
                                // example, "report.pdf.pdf" becomes "report.pdf", and a name
                                // without ".pdf" is shown whole. contains is case sensitive, so
                                // "Report.PDF" also stays whole.
                                String baseName = name.contains(".pdf") ? name.substring(0, name.lastIndexOf(".pdf")) : name;
                                ((AppCompatEditText) binding.editText).setText(baseName);
                                // This needs a "/" in filepath. For "/storage/docs/a.pdf" the
                                // directory is "/storage/docs".
                                String directory = filepath.substring(0, filepath.lastIndexOf("/"));
                                ((AppCompatTextView) binding.negativeButton).setOnClickListener(new DialogButtonClickListener(dialogHelper, 24));
                                ((AppCompatTextView) binding.positiveButton).setOnClickListener(new RenameFileClickListener(dialogHelper, binding, directory, file, detail, sha1));
                                dialogHelper.showDialog(activity, dialogBuilder);
                                return;
                            }
                        }
                    }
                    // This runs only when a required view is missing. getResourceName turns viewId
                    // into a readable resource name for the exception message.
                    String resourceName = dialogView.getResources().getResourceName(viewId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            default:
                {
                    popup.dismiss();
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    dialogHelper.dismissDialog(activity);
                    // This follows the same pattern as the rename branch: close the helper's
                    // current dialog, inflate, then check each required view in order.
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_remove_file, null, false);
                    int viewId = R.id.tvDialogNegative;
                    View negativeView = (TextView) util.UiUtils.findView(dialogView, R.id.tvDialogNegative);
                    if (negativeView != null) {
                        viewId = R.id.tvDialogPositive;
                        View positiveView = (TextView) util.UiUtils.findView(dialogView,
                                R.id.tvDialogPositive);
                        if (positiveView != null) {
                            LinearLayout layout = (LinearLayout) dialogView;
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                            dialogBuilder.setView(layout);
                            negativeView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 23));
                            // Deletion happens only when the positive button is pressed, through
                            // MenuClickListener action 5 with this sha1 and detail.
                            positiveView.setOnClickListener(new MenuClickListener(dialogHelper, sha1, detail, 5));
                            dialogHelper.showDialog(activity, dialogBuilder);
                            return;
                        }
                    }
                    String resourceName = dialogView.getResources().getResourceName(viewId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
        }
    }
}
