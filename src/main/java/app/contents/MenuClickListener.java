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
import app.ui.SortOrderListener;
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

/**
 * One click listener shared by several menus; type selects the branch, and target, holder and data
 * must match the casts made in that branch or a ClassCastException follows.
 */
public final class MenuClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object holder;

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
                BookmarkViewHolder t = (BookmarkViewHolder) target;
                PagerPageListener h = (PagerPageListener) holder;
                Bookmark.BookmarkData d = (Bookmark.BookmarkData) data;

                final PdfViewer pdfViewer =
                        ((ViewerBinding) h.pager.host).viewer;
                // Unused here; kept as the branch reads it.
                final int zeroValue = PdfViewer.DEFAULT_SCREEN;

                // No popup is built once the activity is finishing, so the click does nothing
                // then.
                if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                    View view = LayoutInflater.from(pdfViewer.getContext())
                            .inflate(R.layout.popup_bookmark_menu, null, false);

                    // id reported when a required child view is missing
                    int missingId = R.id.btn_popup_bookmark_delete;
                    View deleteButton = (LinearLayout) util.UiUtils.findView(view,
                            R.id.btn_popup_bookmark_delete);
                    if (deleteButton != null) {
                        missingId = R.id.btn_popup_bookmark_edit;
                        View editButton = (LinearLayout) util.UiUtils.findView(view,
                                R.id.btn_popup_bookmark_edit);
                        if (editButton != null) {
                            ScrollView root = (ScrollView) view;

                            // The popup is anchored to the row's menu icon; each button gets the
                            // same popup so the chosen action can dismiss it.
                            PopupWindow popupWindow = AppUtils.showPopup(t.menuView, root);

                            // Code 0 edits the bookmark and code 1 deletes it.
                            editButton.setOnClickListener(
                                    new BookmarkMenuClickListener(pdfViewer, popupWindow, d, 0));

                            deleteButton.setOnClickListener(
                                    new BookmarkMenuClickListener(pdfViewer, popupWindow, d, 1));
                            // Returning skips the missing-view exception below; it is reached only
                            // when every required child exists.
                            return;
                        }
                    }
                    String resourceName = view.getResources().getResourceName(missingId);
                    // A layout without a required button fails loudly with that button's resource
                    // name instead of a later null dereference.
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            }
            case 1 -> {
                QuoteViewHolder t = (QuoteViewHolder) target;
                PagerQuoteListener h = (PagerQuoteListener) holder;
                Quote.QuoteData d = (Quote.QuoteData) data;

                final int viewType = QuoteViewHolder.DEFAULT_VIEW_TYPE;
                final PdfViewer pdfViewer =
                        ((ViewerBinding) h.pager.host).viewer;
                final int zeroValue = PdfViewer.DEFAULT_SCREEN;

                if (!((Activity) pdfViewer.getContext()).isFinishing()) {
                    View view = LayoutInflater.from(pdfViewer.getContext())
                            .inflate(R.layout.popup_quote_menu, null, false);

                    // id reported when a required child view is missing
                    int missingId = R.id.btn_popup_quote_copy;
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
                                        // All five buttons were found, so the inflated root is
                                        // treated as a ScrollView.
                                        ScrollView root = (ScrollView) view;

                                        PopupWindow popupWindow = AppUtils.showPopup(t.menuButton, root);

                                        // Codes: 0 copy, 1 share, 2 edit note, 3 delete, 4
                                        // translate.
                                        copyButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, d, 0));
                                        shareButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, d, 1));
                                        editNoteButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, d, 2));
                                        deleteButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, d, 3));
                                        translateButton.setOnClickListener(
                                                new QuoteMenuClickListener(pdfViewer, popupWindow, d, 4));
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
                DialogHelper t = (DialogHelper) target;
                Spinner h = (Spinner) holder;
                PdfMetaData d = (PdfMetaData) data;

                // The spinner item is cast to String, so its adapter must hold strings.
                String value = (String) h.getSelectedItem();

                if (t.pendingCallback != null) {

                    // A new entry with the same key and the chosen value replaces the old one in
                    // the metadata list.
                    PdfMetaData update = new PdfMetaData(d.getKey(), value);

                    ((SortOrderListener) t.pendingCallback).activity.pdfMetaEditor.updateMeta(update);
                }

                // The dialog is closed whether or not a callback was pending.
                if (t.dialog != null) t.dialog.dismiss();
            }
            case 3 -> {
                DialogHelper t = (DialogHelper) target;
                EditText input = (EditText) holder;
                String dirPath = (String) data;

                if (input.getText() != null) {
                    // Surrounding whitespace is trimmed before validation.
                    String value = input.getText().toString().trim();

                    // The ".pdf" suffix is added only to non-empty names, so an empty field still
                    // reaches the empty-field error; for example "report" becomes "report.pdf".
                    if (!value.isEmpty() && !value.endsWith(".pdf")) {
                        value += ".pdf";
                    }

                    if (TextUtils.isEmpty(value)) {
                        if (t.pendingCallback != null) {
                            ((SortOrderListener) t.pendingCallback)
                                    .showError(R.string.err_empty_field);
                        }
                    } else if (value.contains("/")
                            || value.contains("\\")
                            || value.contains("*")
                            || value.contains("?")) {
                        if (t.pendingCallback != null) {
                            ((SortOrderListener) t.pendingCallback)
                                    .showError(R.string.save_file_invalid);
                        }
                    } else {
                        if (t.pendingCallback != null) {
                            final PdfViewer pdfViewer =
                                    ((SortOrderListener) t.pendingCallback)
                                            .activity.pdfViewer;

                            // With no open document there is nothing to save, yet the dialog still
                            // closes below.
                            if (pdfViewer.pdfFile != null) {
                                final String dstFilename = value;
                                final String dstFilepath =
                                        dirPath + "/" + dstFilename;
                                final String hash = pdfViewer.pdfFile.getSha1();

                                new SaveFileThread(
                                                pdfViewer,
                                                pdfViewer.binding.main.pdfView,
                                                dstFilepath,
                                                dstFilename,
                                                hash,
                                                true,
                                                false)
                                        .start();
                            }
                        }

                        // On a validation error the dialog stays open so the name can be
                        // corrected.
                        if (t.dialog != null) t.dialog.dismiss();
                    }
                } else {
                    if (t.dialog != null) t.dialog.dismiss();
                }
            }
            case 4 -> {
                DialogHelper t = (DialogHelper) target;
                EditText input = (EditText) holder;
                PdfMetaData d = (PdfMetaData) data;

                if (input.getText() != null) {
                    // Unlike the save branch, the metadata value is stored untrimmed and may be
                    // empty.
                    String value = input.getText().toString();

                    if (t.pendingCallback != null) {
                        PdfMetaData update = new PdfMetaData(d.getKey(), value);

                        ((SortOrderListener) t.pendingCallback).activity.pdfMetaEditor.updateMeta(update);
                    }
                }

                if (t.dialog != null) t.dialog.dismiss();
            }
            // Deletes a file: the dialog closes first, then removal goes through the content
            // resolver and the media store is rescanned.
            default -> {
                DialogHelper h = (DialogHelper) target;
                String holderType = (String) holder;
                PdfFile.PdfFileDetail data = (PdfFile.PdfFileDetail) this.data;

                if (h.dialog != null) h.dialog.dismiss();
                DialogCallback pr = h.pendingCallback;

                if (pr != null) {
                    final int zeroValue = MainActivity.ZERO_VALUE;

                    final MainActivity activity = ((SortOrderListener) pr).activity;
                    final String holderMimeType = holderType;
                    final PdfFile.PdfFileDetail fileDetail = data;

                    File file = new File(fileDetail.getFilepath());

                    try {
                        Context context = activity.getApplicationContext();
                        String authority = activity.getPackageName() + ".provider";
                        // getUriForFile throws IllegalArgumentException when the file lies outside
                        // the provider's configured paths; the catch then deletes it directly.
                        Uri uri = FileProvider.getUriForFile(context, authority, file);

                        // Nothing deleted is reported as a failed delete, with no rescan.
                        if (activity.getContentResolver().delete(uri, null, null) < 1) {
                            ToastHelper.showToast(activity, R.string.err_remove_file, Toast.LENGTH_LONG);
                        } else {
                            String[] path = new String[] {fileDetail.getFilepath()};

                            // Rescanning the path lets the media store drop the removed entry; the
                            // listener receives the result along with the mime type and file
                            // detail.
                            MediaScannerConnection.scanFile(
                                    activity.getApplicationContext(),
                                    path,
                                    null,
                                    new MediaScanListener(holderMimeType, activity, fileDetail));
                        }
                    } catch (IllegalArgumentException ex) {
                        if (file.delete()) {
                            String[] path = new String[] {fileDetail.getFilepath()};

                            MediaScannerConnection.scanFile(
                                    activity.getApplicationContext(),
                                    path,
                                    null,
                                    new MediaScanListener(holderMimeType, activity, fileDetail));
                        } else {
                            // A failed direct delete is reported with a long toast, and no rescan
                            // is done.
                            ToastHelper.showToast(activity, R.string.err_remove_file, Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    }
}
