/*
 * Handles the confirm button of a single-field input dialog, with the behaviour chosen by
 * actionId. Action 0 reads the field as a 1-based page number and moves the viewer there. Every
 * other action treats the trimmed text as a password and sends it to whichever operation the
 * activity's pendingEditorState marks as waiting. Input that fails validation reports an error
 * through the callback and returns early, so the dialog stays open for a retry.
 */
package app.state;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.ui.MainDialogCallback;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfMetaEditor;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;

public final class InputConfirmClickListener implements View.OnClickListener {

    private final DialogHelper controller;
    private final EditText input;
    private final int actionId;

    public InputConfirmClickListener(DialogHelper controller, EditText input, int actionId) {
        this.actionId = actionId;
        this.controller = controller;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            // The page text is not trimmed, so " 5" fails the digits-only check.
            case 0: {
                if (input != null && input.getText() != null) {

                    String inputStr = input.getText().toString();
                    if (TextUtils.isEmpty(inputStr)) {
                        if (controller.pendingCallback != null) {
                            ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_empty_field);
                        }
                        return;
                    }

                    // isDigitsOnly rejects signs and separators. Input that is all digits but too
                    // large, such as "99999999999", passes that check, makes parseInt throw, and
                    // then gets the number-format error.
                    if (!TextUtils.isDigitsOnly(inputStr)) {
                        if (controller.pendingCallback != null) {
                            ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_digits_only);
                        }
                        return;
                    }

                    int page;
                    try {
                        page = Integer.parseInt(inputStr);
                    } catch (NumberFormatException e) {
                        if (controller.pendingCallback != null) {
                            ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_number_format);
                        }
                        return;
                    }

                    // Catches "0" or "000", which parse to zero and are not valid 1-based pages.
                    if (page <= 0) {
                        if (controller.pendingCallback != null) {
                            ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_number_format);
                        }
                        return;
                    }

                    if (controller.pendingCallback != null) {
                        PdfViewer pdfViewer = ((MainDialogCallback) controller.pendingCallback).activity.pdfViewer;
                        // Converts to the viewer's zero-based index: an input of "5" calls
                        // goToPage(4).
                        pdfViewer.goToPage(page - 1);
                    }
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            }

            // Whitespace-only input trims to empty and gets the empty-field error. If the field or
            // its text is null, the dialog is simply dismissed.
            default: {
                if (input != null && input.getText() != null) {

                    String inputStr = input.getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        if (controller.pendingCallback != null) {
                            ((MainDialogCallback) controller.pendingCallback).showError(R.string.err_empty_field);
                        }
                        return;
                    }

                    if (controller.pendingCallback != null) {
                        MainActivity activity = ((MainDialogCallback) controller.pendingCallback).activity;

                        // The pending action is saved before the field is reset, so the value seen
                        // when the dialog opened is still the one used for the dispatch below.
                        int pendingAction = activity.pendingEditorState;
                        // Đặt lại hành động đang chờ; a failed load sets it again
                        activity.pendingEditorState = -1;

                        // Xử lý 3 trường hợp
                        if (pendingAction == 0) {
                            // Chuyển mật khẩu cho PdfViewer
                            activity.pdfViewer.setPassword(inputStr);
                        } else if (pendingAction == 1) {
                            // Chuyển đổi ảnh với pendingImageSettings đã lưu
                            if (activity.imageConverterSettings != null) {
                                // Runs the conversion with the stored settings and the entered
                                // password, but only if settings were kept.
                                MainActivity.startImageConversion(
                                        activity,
                                        activity.imageConverterSettings,
                                        inputStr
                                );
                            }
                            // The settings are cleared whether or not they were present, so the
                            // next conversion needs new settings.
                            activity.imageConverterSettings = null;
                        } else if (pendingAction == 2) {
                            PdfMetaEditor editor = activity.pdfMetaEditor;

                            // Đóng tài liệu cũ và nạp lại bằng mật khẩu vừa nhập
                            if (editor.document != null && editor.core != null) {
                                editor.core.closeDocument(editor.document);
                            }
                            // Both document and core are set to null so that loadDocument opens
                            // the file again with the new password. The old document is closed
                            // first, and only when both references were present.
                            editor.document = null;
                            editor.core = null;
                            editor.password = inputStr;
                            editor.loadDocument();
                        }
                    }
                }
                if (controller.dialog != null) controller.dialog.dismiss();
                break;
            }
        }
    }
}
