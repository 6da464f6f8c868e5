/*
 * Runs one of several UI actions when a view is clicked, chosen by the integer actionId fixed at
 * construction. target and payload are untyped, and each branch casts them to the types its action
 * needs. The actions include opening a picked file, showing a document's context menu, and jumping
 * the PDF viewer to a bookmark, outline entry or quote. Others remove a scan list entry, edit one
 * PDF metadata field, open a folder, rerun a search from history, toggle a debug pro switch and
 * apply a picked author color. Any actionId outside 0 to 9 falls to the color branch, so callers
 * must pair each id with matching target and payload types or the casts throw ClassCastException.
 */
package app.ui.actions;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import tasks.ResultRunnable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;


import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;
import io.github.japskiddin.colorpickerview.ColorPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import ads.TargetCallback;
import app.binding.DialogSelectColorBinding;
import files.FileItem;
import callbacks.FolderTabHost;
import prefs.AppPreferences;
import app.search.SearchHistoryListener;
import reporting.AppUtils;

import app.ui.DetailActionListener;
import app.ui.ExportCallback;
import app.ui.FileActionListener;
import app.ui.MainActivityTask;
import app.ui.MainScreenCallback;
import app.ui.MainDialogCallback;

import app.contents.FileListPagerAdapter;
import app.contents.MenuClickListener;
import app.contents.MixedListAdapter;
import app.contents.PagerPageListener;
import app.contents.PagerQuoteListener;

import app.state.DialogButtonClickListener;
import app.state.DialogCallback;
import app.state.DialogHelper;
import app.state.PdfDataStore;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfMetaDateSetListener;
import ru.quavilio.professionalpdfreader.customview.PdfMetaEditor;
import ru.quavilio.professionalpdfreader.customview.PdfSearchHistoryView;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.customview.ViewerBinding;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;
import ru.quavilio.professionalpdfreader.model.Quote;
import ru.quavilio.common.OutlineItem;

/**
 * The three final fields fully decide what onClick does, so one instance can stay attached to a
 * view and handle every click on it the same way.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: values 0 to 9 have their own case, and every other value runs
     * the default color branch.
     */
    public final int actionId;
    /**
     * The object the action works on, such as a view holder, activity, listener wrapper or
     * DialogHelper; its real type depends on actionId.
     */
    public final Object target;
    /**
     * Extra data for the action, such as the clicked list entry, metadata field, switch or color
     * binding; it is cast per branch like target.
     */
    public final Object payload;

    /**
     * Stores the arguments without checking them, so a wrong type only shows up as a
     * ClassCastException on the first click.
     */
    public ActionClickListener(Object target, int actionId, Object payload) {
        this.actionId = actionId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        // Every case ends in a return or a throw, so no branch falls through into the next.
        switch (actionId) {

            case 0: {
                BindingViewHolder holder = (BindingViewHolder) target;
                // The position is read at click time, so it reflects insertions or removals since
                // the holder was bound; it is RecyclerView.NO_POSITION when the holder has no
                // adapter position.
                int position = holder.getAbsoluteAdapterPosition();
                FilePickerActivity filePickerActivity = (FilePickerActivity) payload;
                FileListAdapter adapter = filePickerActivity.adapter;
                // The path comes from the picker adapter's item list at that position, not from
                // the holder's own binding.
                File file = new File(((FileItem) adapter.items.get(position)).path);
                // The file is not handled at once: a ResultRunnable with code 6 is posted to the
                // main looper and runs 150 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(new ResultRunnable(filePickerActivity, 6, file), 150L);
                return;
            }

            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                PdfFile.PdfFileDetail detailItem = (PdfFile.PdfFileDetail) payload;
                // The SHA-1 of the activity's current entry document is read once here and handed
                // to the edit, copy, rename and delete listeners; share and print do not receive
                // it.
                String sha1 = mainActivity.entry_document.getSha1();
                // While the activity is finishing, the click is ignored and no popup is built.
                if (mainActivity.isFinishing()) {
                    return;
                }

                // Inflated with no parent, so the root is not attached anywhere; it is later cast
                // to ScrollView and passed to AppUtils.showPopup.
                View popupView = LayoutInflater.from(mainActivity).inflate(R.layout.popup_doc_detail_menu, null, false);
                // missingId always holds the ID of the view being looked up, so the exception
                // below names the first view that is missing.
                int missingId = R.id.btn_popup_edit;
                // Each lookup sits inside the previous null check, so reaching the innermost block
                // means all six buttons were found.
                LinearLayout btn_popup_edit = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_edit);
                if (btn_popup_edit != null) {
                    missingId = R.id.btn_popup_file_copy;
                    LinearLayout btn_popup_file_copy = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_file_copy);
                    if (btn_popup_file_copy != null) {
                        missingId = R.id.btn_popup_file_delete;
                        LinearLayout btn_popup_file_delete = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_file_delete);
                        if (btn_popup_file_delete != null) {
                            missingId = R.id.btn_popup_file_print;
                            LinearLayout btn_popup_file_print = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_file_print);
                            if (btn_popup_file_print != null) {
                                missingId = R.id.btn_popup_file_rename;
                                LinearLayout btn_popup_file_rename = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_file_rename);
                                if (btn_popup_file_rename != null) {
                                    missingId = R.id.btn_popup_file_share;
                                    LinearLayout btn_popup_file_share = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_file_share);
                                    if (btn_popup_file_share != null) {
                                        ScrollView scrollView = (ScrollView) popupView;
                                        // The edit entry is visible only when pro is activated in
                                        // AppPreferences; the other entries keep their layout
                                        // visibility.
                                        btn_popup_edit.setVisibility(AppPreferences.getInstance().proActivated ? View.VISIBLE : View.GONE);
                                        // The popup is anchored to the clicked view v, and this
                                        // same PopupWindow instance is passed to every listener
                                        // below.
                                        final PopupWindow popupWindow = AppUtils.showPopup(v, scrollView);
                                        // FileActionListener codes 0, 2 and 3 are used for edit,
                                        // rename and delete, copy uses the constructor without a
                                        // code, and share and print use DetailActionListener codes
                                        // 0 and 1.
                                        btn_popup_edit.setOnClickListener(new FileActionListener(mainActivity, popupWindow, sha1, detailItem, 0));
                                        btn_popup_file_copy.setOnClickListener(new FileActionListener(mainActivity, popupWindow, detailItem, sha1));
                                        btn_popup_file_rename.setOnClickListener(new FileActionListener(mainActivity, popupWindow, sha1, detailItem, 2));
                                        btn_popup_file_share.setOnClickListener(new DetailActionListener(mainActivity, popupWindow, detailItem, 0));
                                        btn_popup_file_print.setOnClickListener(new DetailActionListener(mainActivity, popupWindow, detailItem, 1));
                                        btn_popup_file_delete.setOnClickListener(new FileActionListener(mainActivity, popupWindow, sha1, detailItem, 3));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null; getResourceName turns missingId into
                // the full package:type/entry resource name for the message.
                throw new NullPointerException("Missing required view with ID: ".concat(popupView.getResources().getResourceName(missingId)));
            }

            case 2: {
                PagerPageListener bookmarkActionListener = (PagerPageListener) target;
                Bookmark.BookmarkData bookmarkItem = (Bookmark.BookmarkData) payload;
                // The pager's host is cast to ViewerBinding, so this action only works for pagers
                // hosted by a viewer screen.
                ViewerBinding viewerBinding = (ViewerBinding) bookmarkActionListener.pager.host;
                PdfViewer viewer = viewerBinding.viewer;
                // Switching to screen 0 and hiding the toolbars comes before the page jump, so
                // the jump happens on that screen.
                viewer.setScreen(0);
                viewer.hideToolbars();
                // The bookmark's page number goes to goToPage unchanged; no range check is made
                // here.
                viewer.goToPage(bookmarkItem.getPageNum());
                return;
            }

            case 3: {
                TargetCallback listener = (TargetCallback) target;
                OutlineItem outlineItem = (OutlineItem) payload;
                // Here target is a TargetCallback whose own target field holds the ViewerBinding.
                ViewerBinding viewerBinding = (ViewerBinding) listener.target;
                // Entry opened when no outline node matches the clicked item.
                int entryIndex = 0;
                PdfViewer pdfView = viewerBinding.viewer;
                pdfView.setScreen(0);
                pdfView.hideToolbars();
                // The outline mode flag and the contents panel are set before navigating.
                pdfView.tocActive = true;
                pdfView.binding.main.tocPanel.setVisibility(View.VISIBLE);

                // The entry is matched by both page index and title, because several outline
                // entries can share a page; if nothing matches, entryIndex stays 0 and the first entry is
                // opened.
                for (int index = 0; index < pdfView.tableOfContents.size(); index++) {
                    OutlineItem outlineNode = (OutlineItem) pdfView.tableOfContents.get(index);
                    // Example: with entries (page 3, "Intro") and (page 3, "Scope"), clicking
                    // "Scope" fails the title test at index 0 and matches at index 1; break keeps
                    // the first match when two entries are identical.
                    if (outlineNode.getPageIdx() == outlineItem.getPageIdx() && outlineNode.getTitle().equals(outlineItem.getTitle())) {
                        entryIndex = index;
                        break;
                    }
                }

                pdfView.goToTocEntry(entryIndex);
                return;
            }

            case 4: {
                MainScreenCallback pageListener = (MainScreenCallback) target;
                String entry = (String) payload;
                // kind picks which list is edited: 14 means the filter list behind
                // fileScanAuthorAdapter, and any other value means the exclude list behind
                // fileScanExcludedAdapter.
                int kind = pageListener.kind;
                MainScreenCallback mainScreenCallback = (MainScreenCallback) pageListener;
                MainActivity mainActivity = mainScreenCallback.activity;
                if (kind != 14) {
                    MixedListAdapter mixedListAdapter = mainActivity.fileScanExcludedAdapter;
                    ArrayList excludes = mixedListAdapter.items;
                    // The adapter's item list and the stored list in PdfDataStore are handled
                    // separately; indexOf finds the first match, so only one copy leaves the
                    // adapter list.
                    int index = excludes.indexOf(entry);
                    if (index != -1) {
                        excludes.remove(index);
                        // notifyItemRemoved with the old index updates just that row instead of
                        // rebinding the whole list.
                        mixedListAdapter.notifyItemRemoved(index);
                    }

                    PdfDataStore pdfDataStore = PdfDataStore.getInstance();
                    ArrayList storedExcludes = pdfDataStore.scanExcludeList;
                    // Preferences are written only when the stored list held the entry;
                    // ArrayList.remove(Object) drops only its first occurrence.
                    if (storedExcludes.contains(entry)) {
                        storedExcludes.remove(entry);
                        AppPreferences.getInstance().saveScanExcludes(storedExcludes);
                    }

                    // Runs whether or not the entry was found in either list.
                    mainScreenCallback.activity.refreshBookmarkCounts();
                    return;
                }

                // Same steps as the exclude path, applied to the filter list and saved with
                // saveScanFilters.
                MixedListAdapter entriesAdapter = mainActivity.fileScanAuthorAdapter;
                ArrayList filters = entriesAdapter.items;
                int index = filters.indexOf(entry);
                if (index != -1) {
                    filters.remove(index);
                    entriesAdapter.notifyItemRemoved(index);
                }

                PdfDataStore pdfDataStore = PdfDataStore.getInstance();
                ArrayList storedFilters = pdfDataStore.scanFilterList;
                if (storedFilters.contains(entry)) {
                    storedFilters.remove(entry);
                    AppPreferences.getInstance().saveScanFilters(storedFilters);
                }

                mainScreenCallback.activity.refreshBookmarkCounts();
                return;
            }

            case 5: {
                TargetCallback metadataEditorBinding = (TargetCallback) target;
                PdfMetaData metaData = (PdfMetaData) payload;
                PdfMetaEditor pdfMetaEditor = (PdfMetaEditor) metadataEditorBinding.target;
                // The key picks the editor: the two date keys open a date picker, "Trapped" opens
                // a spinner dialog, and any other key opens a free-text dialog.
                if (metaData.getKey().equals("ModDate") || metaData.getKey().equals("CreationDate")) {
                    // The picker starts at the current local date, and the current hour and minute
                    // go to PdfMetaDateSetListener together with the field being edited.
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, with January as 0, which is also what
                    // DatePickerDialog takes, so it is passed unchanged.
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    new DatePickerDialog(pdfMetaEditor.getContext(), new PdfMetaDateSetListener(pdfMetaEditor, metaData, hour, minute), year, month, day).show();
                } else if (metaData.getKey().equals("Trapped")) {
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    Context context = pdfMetaEditor.getContext();
                    // The shared DialogHelper dismisses its current dialog before a new one is
                    // built; the editor's context must be an Activity or this cast throws.
                    dialogHelper.dismissDialog((Activity) context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_meta_boolean_edit, null, false);
                    builder.setView(dialogView);
                    TextView titleView = (TextView) dialogView.findViewById(R.id.tvDialogTitle);
                    TextView negativeView = (TextView) dialogView.findViewById(R.id.tv_negative);
                    TextView positiveView = (TextView) dialogView.findViewById(R.id.tv_positive);
                    Spinner spinnerMetaBoolean = (Spinner) dialogView.findViewById(R.id.spinnerMetaBoolean);
                    titleView.setText(metaData.getKey());
                    // The negative button uses DialogButtonClickListener code 7 here and code 14
                    // in the text dialog; the positive button hands the spinner and field to
                    // MenuClickListener code 2.
                    negativeView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 7));
                    positiveView.setOnClickListener(new MenuClickListener(dialogHelper, spinnerMetaBoolean, metaData, 2));
                    // Only the exact string "True" selects item 0; any other value selects item 1.
                    // Example: "True" gives 0, while "true" or "False" gives 1.
                    spinnerMetaBoolean.setSelection(!metaData.getValue().equals("True") ? 1 : 0);
                    dialogHelper.showDialog((Activity) context, builder);
                } else {
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    Context context = pdfMetaEditor.getContext();
                    dialogHelper.dismissDialog((Activity) context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_meta_edit, null, false);
                    builder.setView(dialogView);
                    EditText valueInput = (EditText) dialogView.findViewById(R.id.et_meta_value);
                    TextView titleView = (TextView) dialogView.findViewById(R.id.tvDialogTitle);
                    TextView negativeView = (TextView) dialogView.findViewById(R.id.tv_negative);
                    TextView positiveView = (TextView) dialogView.findViewById(R.id.tv_positive);
                    titleView.setText(metaData.getKey());
                    negativeView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 14));
                    // MenuClickListener code 4 receives the EditText itself rather than its
                    // current text, together with the field being edited.
                    positiveView.setOnClickListener(new MenuClickListener(dialogHelper, valueInput, metaData, 4));
                    // The field starts filled with the current metadata value.
                    valueInput.setText(metaData.getValue());
                    dialogHelper.showDialog((Activity) context, builder);
                }
                return;
            }

            case 6: {
                FolderTabHost itemHolder = (FolderTabHost) target;
                PdfFolder item = (PdfFolder) payload;
                FileListPagerAdapter adapter = (FileListPagerAdapter) itemHolder.owner;
                ExportCallback listener = adapter.listener;
                // When the pager adapter has no listener, the folder click does nothing.
                if (listener != null) {
                    String name = item.getDirName();
                    MainActivity activity = listener.activity;
                    // The steps run in order: store the title, reset the search bar, set
                    // currentView to 5, update visibility, then show the title.
                    activity.title = name;
                    activity.resetSearchBar();
                    activity.currentView = 5;
                    activity.updateViewVisibility();
                    activity.updateTitle(activity.title);
                    // The folder is set on pdfFolderAdapter before the view model loads its files.
                    activity.pdfFolderAdapter.folder = item;
                    activity.viewModel.loadFolderFiles(item);
                }
                return;
            }

            case 7: {
                TargetCallback adapterConfig = (TargetCallback) target;
                String query = (String) payload;
                // The history view's listener may be null, in which case the tapped query is
                // ignored.
                SearchHistoryListener callback = ((PdfSearchHistoryView) adapterConfig.target).searchHistoryListener;
                if (callback != null) {
                    PdfViewer viewer = (PdfViewer) callback.viewer;
                    // Focus leaves the search field before the search runs; the query from the
                    // tapped history entry is passed to search with false as its second argument.
                    viewer.binding.toolbar.searchBar.searchText.clearFocus();
                    viewer.search(query, false);
                }
                return;
            }

            case 8: {
                PagerQuoteListener holder = (PagerQuoteListener) target;
                Quote.QuoteData quote = (Quote.QuoteData) payload;
                PdfViewer pdfView = ((ViewerBinding) holder.pager.host).viewer;
                // This matches the bookmark case: it switches to screen 0, hides the toolbars,
                // then jumps to the quote's page.
                pdfView.setScreen(0);
                pdfView.hideToolbars();
                pdfView.goToPage(quote.getPageNum());
                return;
            }

            case 9: {
                DialogHelper dialogHelper = (DialogHelper) target;
                SwitchCompat switchCompat = (SwitchCompat) payload;
                // Nothing is written unless DialogHelper holds a pending callback; that callback
                // is cast to MainDialogCallback to reach the activity.
                DialogCallback callback = dialogHelper.pendingCallback;
                if (callback != null) {
                    boolean isChecked = switchCompat.isChecked();
                    MainDialogCallback listener2 = (MainDialogCallback) callback;
                    AppPreferences preferences = AppPreferences.getInstance();
                    // The in-memory field and the stored preference are both updated so they
                    // agree.
                    preferences.debugPro = isChecked;
                    preferences.putBoolean("PREF_DEBUG_PRO", isChecked);

                    // Turning the switch off also clears pro: proActivated is set false and
                    // stored, purchased products are cleared and saved, then MainActivityTask code
                    // 4 runs on the UI thread. Turning it on changes only the debug flag.
                    if (!isChecked) {
                        int i = MainActivity.ZERO_VALUE;
                        MainActivity mainActivity = listener2.activity;
                        mainActivity.getClass();
                        AppPreferences preferences2 = AppPreferences.getInstance();
                        preferences2.proActivated = false;
                        preferences2.putBoolean("PREF_PRO_ACTIVATED", Boolean.FALSE);
                        AppPreferences preferences3 = AppPreferences.getInstance();
                        preferences3.purchasedProducts.clear();
                        // save runs after clear so that the emptied product list is what gets
                        // stored.
                        preferences3.save();
                        mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 4));
                    }
                }
                return;
            }

            default: {
                DialogHelper dialogHelper = (DialogHelper) target;
                DialogSelectColorBinding binding = (DialogSelectColorBinding) payload;
                // The color is read before the callback check but is applied only when a callback
                // is set.
                int color = ((ColorPickerView) binding.colorPickerView).getColor();
                DialogCallback callback = dialogHelper.pendingCallback;
                if (callback != null) {
                    MainDialogCallback listener = (MainDialogCallback) callback;
                    MainActivity mainActivity = listener.activity;
                    // A 100 by 100 ARGB_8888 bitmap filled with that one color becomes the swatch
                    // image.
                    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawColor(color);
                    mainActivity.imageViewAuthorColor.setImageBitmap(bitmap);
                    // This putInt takes the value first and the key second.
                    AppPreferences.getInstance().putInt(color, "PREF_AUTHOR_COLOR");
                    FileListPagerAdapter pagerAdapter = mainActivity.fileListPagerAdapter;
                    app.contents.FileListAdapter allAdapter = pagerAdapter.allAdapter;
                    // Each of the three list adapters gets notifyItemRangeChanged over all its
                    // rows with the "UPDATE_AUTHOR_COLOR" payload, so a payload-aware bind can
                    // change just the author color instead of redrawing whole rows.
                    allAdapter.notifyItemRangeChanged(0, allAdapter.getItemCount(), "UPDATE_AUTHOR_COLOR");
                    app.contents.FileListAdapter filesAdapter = pagerAdapter.filesAdapter;
                    filesAdapter.notifyItemRangeChanged(0, filesAdapter.getItemCount(), "UPDATE_AUTHOR_COLOR");
                    app.contents.FileListAdapter bookmarksAdapter = pagerAdapter.bookmarksAdapter;
                    bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.getItemCount(), "UPDATE_AUTHOR_COLOR");
                }

                // The dialog is dismissed whether or not a callback was set.
                AlertDialog dialog = dialogHelper.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            }
        }
    }
}
