/*
 * Handles the click for several menus and dialogs, chosen by type. Type 0 opens the bookmark popup
 * and 1 the quote popup. Types 2 and 4 save an edited metadata value, and 3 saves the open PDF
 * under a new name. Any other type deletes a file. The fields target, holder and data are untyped;
 * each branch casts them to what it needs, so the creator must pass the matching trio for its
 * type. The dialog branches reach the main activity through DialogHelper.pendingCallback as a
 * MainDialogCallback, and they dismiss DialogHelper.dialog when done.
 */
package app.contents;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;


import java.io.File;
import java.io.Serializable;

import app.state.DialogCallback;
import app.state.DialogHelper;
import app.ui.MediaScanListener;
import app.ui.MainDialogCallback;
import reporting.AppUtils;
import app.util.ToastHelper;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.BookmarkMenuClickListener;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.customview.QuoteMenuClickListener;
import ru.quavilio.professionalpdfreader.customview.SaveFileThread;
import ru.quavilio.professionalpdfreader.customview.ViewerBinding;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;
import ru.quavilio.professionalpdfreader.model.Quote;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and is fixed for the life of the listener.
     */
    public final int type;
    /**
     * The row holder for types 0 and 1, and the DialogHelper for every other type.
     */
    public final Object target;
    /**
     * The pager listener for types 0 and 1. It is the Spinner for 2, the EditText for 3 and 4, and
     * the file's SHA-1 string for the delete branch.
     */
    public final Object holder;

    /**
     * The bookmark, the quote, the metadata entry, the target directory path, or the file detail,
     * depending on type.
     */
    public final Serializable data;

    public MenuClickListener(Object target, Object holder, Serializable data, int type) {
        this.type = type;
        this.target = target;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0 -> {
                BookmarkViewHolder row = (BookmarkViewHolder) target;
                PagerPageListener pagerListener = (PagerPageListener) holder;
                Bookmark.BookmarkData bookmark = (Bookmark.BookmarkData) data;

                // The viewer comes from the pager's host, which must be a ViewerBinding. Its
                // context is cast to Activity for the finishing check below.
                final PdfViewer pdfViewer =
                        ((ViewerBinding) pagerListener.pager.host).viewer;

                // While the activity is finishing no popup is inflated and the click does nothing.
                if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                    View view = LayoutInflater.from(pdfViewer.getContext())
                            .inflate(R.layout.popup_bookmark_menu, null, false);

                    // id reported when a required child view is missing
                    int missingId = R.id.btn_popup_bookmark_delete;
                    // missingId always holds the id looked up next. If a lookup returns null, the
                    // exception below names that view. The casts also require each button to be a
                    // LinearLayout.
                    View deleteButton = (LinearLayout) util.UiUtils.findView(view,
                            R.id.btn_popup_bookmark_delete);
                    if (deleteButton != null) {
                        missingId = R.id.btn_popup_bookmark_edit;
                        View editButton = (LinearLayout) util.UiUtils.findView(view,
                                R.id.btn_popup_bookmark_edit);
                        if (editButton != null) {
                            // The inflated root must be a ScrollView. It becomes the popup
                            // content, anchored at the row's menu icon.
                            ScrollView root = (ScrollView) view;

                            PopupWindow popupWindow = AppUtils.showPopup(row.menuView, root);

                            // Each button gets the popup window and the bookmark. The action code
                            // is 0 for edit and 1 for delete.
                            editButton.setOnClickListener(
                                    new BookmarkMenuClickListener(pdfViewer, popupWindow, bookmark, 0));

                            deleteButton.setOnClickListener(
                                    new BookmarkMenuClickListener(pdfViewer, popupWindow, bookmark, 1));
                            // Returning here skips the missing-view exception that ends the
                            // branch.
                            return;
                        }
                    }
                    // Reached only after a null lookup. For example, a missing edit button reports
                    // the full resource name of btn_popup_bookmark_edit.
                    String resourceName = view.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            }
            case 1 -> {
                QuoteViewHolder row = (QuoteViewHolder) target;
                PagerQuoteListener pagerListener = (PagerQuoteListener) holder;
                Quote.QuoteData quote = (Quote.QuoteData) data;

                final PdfViewer pdfViewer =
                        ((ViewerBinding) pagerListener.pager.host).viewer;

                if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                    View view = LayoutInflater.from(pdfViewer.getContext())
                            .inflate(R.layout.popup_quote_menu, null, false);

                    // id reported when a required child view is missing
                    int missingId = R.id.btn_popup_quote_copy;
                    // This is the same checked lookup as the bookmark menu, now over five buttons
                    // in the order copy, delete, edit note, share, translate. The first one
                    // missing is the one named in the exception.
                    View copyButton = (LinearLayout) util.UiUtils.findView(view,
                            R.id.btn_popup_quote_copy);
                    if (copyButton != null) {
                        missingId = R.id.btn_popup_quote_delete;
                        View deleteButton = (LinearLayout) util.UiUtils.findView(view,
                                R.id.btn_popup_quote_delete);
                        if (deleteButton != null) {
                            missingId = R.id.btn_popup_quote_edit_note;
                            View editNoteButton = (LinearLayout) util.UiUtils.findView(view,
                                    R.id.btn_popup_quote_edit_note);
                            if (editNoteButton != null) {
                                missingId = R.id.btn_popup_quote_share;
                                View shareButton = (LinearLayout) util.UiUtils.findView(view,
                                        R.id.btn_popup_quote_share);
                                if (shareButton != null) {
                                    missingId = R.id.btn_popup_quote_translate;
                                    View translateButton = (LinearLayout) util.UiUtils.findView(view,
                                            R.id.btn_popup_quote_translate);
                                    if (translateButton != null) {
                                        ScrollView root = (ScrollView) view;

                                        // Anchored at the quote row's menuButton, the counterpart
                                        // of the bookmark row's menuView.
                                        PopupWindow popupWindow = AppUtils.showPopup(row.menuButton, root);

                                        // The action codes are copy 0, share 1, edit note 2,
                                        // delete 3 and translate 4. All five listeners share one
                                        // popup window.
                                        copyButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, quote, 0));
                                        shareButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, quote, 1));
                                        editNoteButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, quote, 2));
                                        deleteButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, quote, 3));
                                        translateButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, quote, 4));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    String resourceName = view.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            }
            case 2 -> {
                DialogHelper dialogHelper = (DialogHelper) target;
                Spinner spinner = (Spinner) holder;
                PdfMetaData metaData = (PdfMetaData) data;

                // The selected spinner entry is the new value, so the spinner's items must be
                // Strings or this cast throws.
                String value = (String) spinner.getSelectedItem();

                // Without a pending callback the choice is dropped, but the dialog is still
                // dismissed below.
                if (dialogHelper.pendingCallback != null) {

                    // Keeps the entry's existing key and pairs it with the chosen value before
                    // handing it to the activity's pdfMetaEditor.
                    PdfMetaData update = new PdfMetaData(metaData.getKey(), value);

                    ((MainDialogCallback) dialogHelper.pendingCallback).activity.pdfMetaEditor.updateMeta(update);
                }

                if (dialogHelper.dialog != null) dialogHelper.dialog.dismiss();
            }
            case 3 -> {
                DialogHelper dialogHelper = (DialogHelper) target;
                EditText input = (EditText) holder;
                String dirPath = (String) data;

                // A null text closes the dialog without saving or showing an error.
                if (input.getText() != null) {
                    // Trimmed, then given ".pdf" unless it already ends with it. For example, "
                    // report " becomes "report.pdf" and "a.pdf" stays as it is. The check is
                    // case-sensitive, so "A.PDF" becomes "A.PDF.pdf". An empty input stays empty
                    // and fails the next check.
                    String value = input.getText().toString().trim();

                    if (!value.isEmpty() && !value.endsWith(".pdf")) {
                        value += ".pdf";
                    }

                    // On either error the dialog is left open so the name can be corrected. The
                    // error text is shown only when a callback is pending.
                    if (TextUtils.isEmpty(value)) {
                        if (dialogHelper.pendingCallback != null) {
                            ((MainDialogCallback) dialogHelper.pendingCallback)
                                    .showError(R.string.err_empty_field);
                        }
                    } else if (value.contains("/")
                            || value.contains("\\")
                            || value.contains("*")
                            || value.contains("?")) {
                        // A name holding a slash, backslash, asterisk or question mark is rejected
                        // with save_file_invalid.
                        if (dialogHelper.pendingCallback != null) {
                            ((MainDialogCallback) dialogHelper.pendingCallback)
                                    .showError(R.string.save_file_invalid);
                        }
                    } else {
                        if (dialogHelper.pendingCallback != null) {
                            final PdfViewer pdfViewer =
                                    ((MainDialogCallback) dialogHelper.pendingCallback)
                                            .activity.pdfViewer;

                            // With no document open, nothing is saved, but the dialog still closes
                            // below.
                            if (pdfViewer.pdfFile != null) {
                                // For example, dirPath "/storage/docs" and value "report.pdf" give
                                // "/storage/docs/report.pdf". A dirPath that ends in a slash
                                // yields a doubled separator.
                                final String dstFilepath =
                                        dirPath + "/" + value;
                                final String hash = pdfViewer.pdfFile.getSha1();

                                // The save runs on its own thread, so onClick returns at once. The
                                // thread gets the viewer, its pdf view, the destination, the new
                                // name and the current file's SHA-1, plus two flags whose meaning
                                // is set by SaveFileThread.
                                new SaveFileThread(
                                                pdfViewer,
                                                pdfViewer.binding.main.pdfView,
                                                dstFilepath,
                                                value,
                                                hash,
                                                true,
                                                false)
                                        .start();
                            }
                        }

                        // Dismissed once the name has passed both checks, whether or not a save
                        // was started.
                        if (dialogHelper.dialog != null) dialogHelper.dialog.dismiss();
                    }
                } else {
                    if (dialogHelper.dialog != null) dialogHelper.dialog.dismiss();
                }
            }
            case 4 -> {
                DialogHelper dialogHelper = (DialogHelper) target;
                EditText input = (EditText) holder;
                PdfMetaData metaData = (PdfMetaData) data;

                if (input.getText() != null) {
                    // Unlike the file-name branch, the text is passed on exactly as typed: it is
                    // not trimmed, and an empty value is allowed.
                    String value = input.getText().toString();

                    if (dialogHelper.pendingCallback != null) {
                        PdfMetaData update = new PdfMetaData(metaData.getKey(), value);

                        ((MainDialogCallback) dialogHelper.pendingCallback).activity.pdfMetaEditor.updateMeta(update);
                    }
                }

                // The dialog closes even when the text was null or no callback is pending.
                if (dialogHelper.dialog != null) dialogHelper.dialog.dismiss();
            }
            default -> {
                DialogHelper dialogHelper = (DialogHelper) target;
                // In this branch holder carries the file's SHA-1 string, which is handed to
                // MediaScanListener with the result.
                String sha1 = (String) holder;
                PdfFile.PdfFileDetail fileDetail = (PdfFile.PdfFileDetail) this.data;

                // Dismissed before the delete starts, so the dialog closes whatever the outcome.
                if (dialogHelper.dialog != null) dialogHelper.dialog.dismiss();
                DialogCallback callback = dialogHelper.pendingCallback;

                if (callback != null) {

                    final MainActivity activity = ((MainDialogCallback) callback).activity;

                    // Built from the detail's path. The provider attempt turns it into a content
                    // URI, and the fallback deletes it directly.
                    File file = new File(fileDetail.getFilepath());

                    try {
                        Context context = activity.getApplicationContext();
                        // The authority is the package name plus ".provider" and must match a
                        // FileProvider declared by the app. getUriForFile throws
                        // IllegalArgumentException for a file outside that provider's paths, and
                        // the catch below handles it.
                        String authority = activity.getPackageName() + ".provider";
                        Uri uri = FileProvider.getUriForFile(context, authority, file);

                        // Nothing deleted is reported as a failed delete, with no rescan.
                        if (activity.getContentResolver().delete(uri, null, null) < 1) {
                            ToastHelper.showToast(activity, R.string.err_remove_file, Toast.LENGTH_LONG);
                        } else {
                            String[] path = new String[] {fileDetail.getFilepath()};

                            // Rescanning the path lets the media store drop the removed entry; the
                            // listener receives the result along with the SHA-1 and file
                            // detail.
                            MediaScannerConnection.scanFile(
                                    activity.getApplicationContext(),
                                    path,
                                    null,
                                    new MediaScanListener(sha1, activity, fileDetail));
                        }
                    } catch (IllegalArgumentException ex) {
                        // If no content URI could be built, the file is deleted through the file
                        // system. On success the path is rescanned exactly as in the provider
                        // case.
                        if (file.delete()) {
                            String[] path = new String[] {fileDetail.getFilepath()};

                            MediaScannerConnection.scanFile(
                                    activity.getApplicationContext(),
                                    path,
                                    null,
                                    new MediaScanListener(sha1, activity, fileDetail));
                        } else {
                            // A failed direct delete shows the same error toast as the provider
                            // path.
                            ToastHelper.showToast(activity, R.string.err_remove_file, Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    }
}
