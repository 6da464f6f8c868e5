/*
 * Renames a PDF file from the rename dialog and updates every place that holds its old path. The
 * entered name becomes "<text>.pdf" inside the given directory. Empty names and existing targets
 * are reported and leave the dialog open. After a rename, the new detail replaces the old one in
 * the media scan, in each view-model list (keyed by sha1), in the shared file data and in the open
 * file-details entry. The dialog closes after any rename attempt, whether it succeeded or failed.
 */
package app.state;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.io.File;

import app.ui.PdfListViewModel;
import app.ui.MainDialogCallback;

import binding.DialogRenameBinding;

import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFile.PdfFileDetail;

public final class RenameFileClickListener implements View.OnClickListener {

    private final DialogHelper controller;
    private final DialogRenameBinding binding;
    private final String directory;
    private final File file;
    private final PdfFileDetail detail;
    private final String sha1;

    public RenameFileClickListener(DialogHelper controller, DialogRenameBinding binding, String directory, File file, PdfFileDetail detail, String sha1) {
        this.controller = controller;
        this.binding = binding;
        this.directory = directory;
        this.file = file;
        this.detail = detail;
        this.sha1 = sha1;
    }

    @Override
    public final void onClick(View view) {
        Editable text = ((AppCompatEditText) binding.editText).getText();
        // A null text closes the dialog without renaming.
        if (text == null) {
            if (controller.dialog != null) controller.dialog.dismiss();
        } else if (TextUtils.isEmpty(text.toString().trim())) {
            if (controller.pendingCallback != null) {
                ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_empty_field);
            }
        } else {
            // The untrimmed input gets ".pdf" appended, so "book " becomes "book .pdf".
            String fileName = text + ".pdf";
            File destFile = new File(directory, fileName);

            // An existing file is never overwritten. The error is shown and the dialog stays open
            // so the user can choose another name.
            if (destFile.exists()) {
                if (controller.pendingCallback != null) {
                    ((MainDialogCallback) controller.pendingCallback).showError(R.string.file_already_exists);
                }
            } else {
                boolean isSuccess = false;

                // renameTo runs only when the source file and its parent directory both exist.
                // Otherwise isSuccess stays false and the rename error is shown.
                if (file.getParentFile() != null && file.getParentFile().exists() && file.exists()) {
                    isSuccess = file.renameTo(destFile);
                }

                if (isSuccess) {
                    if (controller.pendingCallback != null) {
                        ((MainDialogCallback) controller.pendingCallback).showError(R.string.rename_file_success);
                    }

                    String newPath = destFile.getAbsolutePath();
                    PdfFileDetail oldDetail = detail;
                    // The new detail is built from the old one plus the new absolute path.
                    PdfFileDetail newDetail = new PdfFileDetail(newPath, oldDetail);

                    if (controller.pendingCallback != null) {
                        MainActivity activity = ((MainDialogCallback) controller.pendingCallback).activity;
                        Context context = activity.getApplicationContext();
                        // Both paths are scanned so that the media store is updated for the
                        // removed path and for the added one.
                        MediaScannerConnection.scanFile(context, new String[]{oldDetail.getFilepath(), newDetail.getFilepath()}, null, null);

                        PdfListViewModel viewModel = activity.viewModel;
                        // The same old-to-new replacement is applied to view-model lists 0, 1 and
                        // 2, matched by sha1. The view model's file collection is then passed to
                        // AppUtils.updateFiles.
                        viewModel.updateDetail(0, sha1, oldDetail, newDetail);
                        viewModel.updateDetail(1, sha1, oldDetail, newDetail);
                        viewModel.updateDetail(2, sha1, oldDetail, newDetail);
                        AppUtils.updateFiles(viewModel.files);

                        // When the activity is showing a file entry, that entry is updated too and
                        // its details are filled in again.
                        PdfFile detailFileCopy = activity.entry_document;
                        if (detailFileCopy != null) {
                            detailFileCopy.updateDetail(oldDetail, newDetail);
                            activity.populateFileDetails();
                        }
                    }
                } else {
                    if (controller.pendingCallback != null) {
                        ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_rename_file);
                    }
                }

                // Reached after both success and failure, so only the earlier validation errors
                // keep the dialog open.
                if (controller.dialog != null) controller.dialog.dismiss();
            }
        }
    }
}
