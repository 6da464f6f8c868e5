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

import ads.MobileAdsInitListener;
import app.binding.DialogViewBinding;
import files.FileItem;
import callbacks.FolderTabHost;
import prefs.AppPreferences;
import app.search.ListItemCallback;
import reporting.AppUtils;

import app.ui.DetailActionListener;
import app.ui.ExportCallback;
import app.ui.FileActionListener;
import app.ui.MainActivityTask;
import app.ui.MainScreenCallback;
import app.ui.SortOrderListener;

import app.contents.BookmarkViewHolder;
import app.contents.ContentsViewHolder;
import app.contents.FileListPagerAdapter;
import app.contents.FilterViewHolder;
import app.contents.FolderViewHolder;
import app.contents.MenuClickListener;
import app.contents.MetaDataViewHolder;
import app.contents.MixedListAdapter;
import app.contents.PagerPageListener;
import app.contents.PagerQuoteListener;
import app.contents.QuoteViewHolder;
import app.contents.SearchHistoryViewHolder;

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
 * One click listener type serves many views; actionId selects the branch and fixes what target and
 * payload must be, and a wrong pairing fails with ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int actionId;
    public final Object target;
    public final Object payload;

    public ActionClickListener(Object target, int actionId, Object payload) {
        this.actionId = actionId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {

            case 0: {
                BindingViewHolder holder = (BindingViewHolder) target;
                // The position is read at click time, so a row moved since binding still resolves
                // to its current item; a NO_POSITION value of -1 would make the get call throw.
                int position = holder.getAbsoluteAdapterPosition();
                FilePickerActivity filePickerActivity = (FilePickerActivity) payload;
                FileListAdapter adapter = filePickerActivity.adapter;
                File file = new File(((FileItem) adapter.items.get(position)).path);
                // Opening the file is posted 150 ms later on the main looper rather than run
                // inside the click.
                new Handler(Looper.getMainLooper()).postDelayed(new ResultRunnable(filePickerActivity, 6, file), 150L);
                return;
            }

            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                PdfFile.PdfFileDetail detailItem = (PdfFile.PdfFileDetail) payload;
                // The SHA-1 is read before the finishing check, so detailFileCopy must be non-null
                // even when the activity is finishing.
                String sha1 = mainActivity.entry_document.getSha1();
                // No popup is inflated over an activity that is finishing.
                if (mainActivity.isFinishing()) {
                    return;
                }

                View inflate = LayoutInflater.from(mainActivity).inflate(R.layout.popup_doc_detail_menu, null, false);
                // The variable i always holds the ID of the view being looked up, so the exception
                // below names the first view that is missing.
                int i = R.id.btn_popup_edit;
                LinearLayout btn_popup_edit = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_edit);
                if (btn_popup_edit != null) {
                    i = R.id.btn_popup_file_copy;
                    LinearLayout btn_popup_file_copy = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_file_copy);
                    if (btn_popup_file_copy != null) {
                        i = R.id.btn_popup_file_delete;
                        LinearLayout btn_popup_file_delete = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_file_delete);
                        if (btn_popup_file_delete != null) {
                            i = R.id.btn_popup_file_print;
                            LinearLayout btn_popup_file_print = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_file_print);
                            if (btn_popup_file_print != null) {
                                i = R.id.btn_popup_file_rename;
                                LinearLayout btn_popup_file_rename = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_file_rename);
                                if (btn_popup_file_rename != null) {
                                    i = R.id.btn_popup_file_share;
                                    LinearLayout btn_popup_file_share = (LinearLayout) util.UiUtils.findView(inflate, R.id.btn_popup_file_share);
                                    if (btn_popup_file_share != null) {
                                        ScrollView scrollView = (ScrollView) inflate;
                                        // The edit entry is shown only when pro is activated.
                                        btn_popup_edit.setVisibility(AppPreferences.getInstance().proActivated ? View.VISIBLE : View.GONE);
                                        // Every button handler receives this same popup window.
                                        final PopupWindow popupWindow = AppUtils.showPopup(v, scrollView);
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
                // This is reached only when one of the six required buttons is absent from the
                // inflated layout.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
            }

            case 2: {
                PagerPageListener bookmarkActionListener = (PagerPageListener) target;
                Bookmark.BookmarkData bookmarkItem = (Bookmark.BookmarkData) payload;
                int i = BookmarkViewHolder.VIEW_TYPE;
                ViewerBinding pDFView = (ViewerBinding) bookmarkActionListener.pager.host;
                pDFView.getClass();
                PdfViewer viewer = pDFView.viewer;
                // Switching to screen 0 and showing the controls comes before the page jump, so
                // the jump happens on that screen.
                viewer.setScreen(0);
                viewer.showControls();
                viewer.goToPage(bookmarkItem.getPageNum());
                return;
            }

            case 3: {
                MobileAdsInitListener listener = (MobileAdsInitListener) target;
                OutlineItem outlineItem = (OutlineItem) payload;
                int i = ContentsViewHolder.EMPTY_VALUE;
                ViewerBinding viewerBinding = (ViewerBinding) listener.target;
                int i2 = 0;
                PdfViewer pdfView = viewerBinding.viewer;
                pdfView.setScreen(0);
                pdfView.showControls();
                // The outline mode flag and the contents panel are set before navigating.
                pdfView.tocActive = true;
                pdfView.binding.main.tocPanel.setVisibility(View.VISIBLE);

                // The entry is matched by both page index and title, because several outline
                // entries can share a page; if nothing matches, i2 stays 0 and the first entry is
                // opened.
                for (int i3 = 0; i3 < pdfView.tableOfContents.size(); i3++) {
                    OutlineItem outlineNode = (OutlineItem) pdfView.tableOfContents.get(i3);
                    if (outlineNode.getPageIdx() == outlineItem.getPageIdx() && outlineNode.getTitle().equals(outlineItem.getTitle())) {
                        i2 = i3;
                        break;
                    }
                }

                pdfView.goToTocEntry(i2);
                return;
            }

            case 4: {
                MainScreenCallback pageListener = (MainScreenCallback) target;
                String str = (String) payload;
                int i = FilterViewHolder.VIEW_TYPE;
                int i2 = ((MainScreenCallback) pageListener).kind;
                MainScreenCallback mainScreenCallback = (MainScreenCallback) pageListener;
                MainActivity mainActivity2 = mainScreenCallback.activity;
                // Kind 14 edits the scan filter list; every other kind edits the scan exclude
                // list.
                if (i2 != 14) {
                    MixedListAdapter mixedListAdapter = mainActivity2.excludeAdapter;
                    ArrayList arrayList = mixedListAdapter.items;
                    // The list is searched by value; a string that is not present leaves the
                    // adapter unchanged and sends no notification.
                    int indexOf = arrayList.indexOf(str);
                    if (indexOf != -1) {
                        arrayList.remove(indexOf);
                        mixedListAdapter.notifyItemRemoved(indexOf);
                    }

                    PdfDataStore pdfDataStore = PdfDataStore.getInstance();
                    ArrayList arrayList2 = pdfDataStore.scanExcludeList;
                    // The store is saved only when the string was actually removed, which avoids a
                    // needless write.
                    if (arrayList2.contains(str)) {
                        arrayList2.remove(str);
                        AppPreferences.getInstance().saveScanExcludes(arrayList2);
                    }

                    mainScreenCallback.activity.refreshBookmarkCounts();
                    return;
                }

                MixedListAdapter entriesAdapter = mainActivity2.filterAdapter;
                ArrayList arrayList3 = entriesAdapter.items;
                int indexOf2 = arrayList3.indexOf(str);
                if (indexOf2 != -1) {
                    arrayList3.remove(indexOf2);
                    entriesAdapter.notifyItemRemoved(indexOf2);
                }

                PdfDataStore pdfDataStore2 = PdfDataStore.getInstance();
                ArrayList arrayList4 = pdfDataStore2.scanFilterList;
                if (arrayList4.contains(str)) {
                    arrayList4.remove(str);
                    AppPreferences.getInstance().saveScanFilters(arrayList4);
                }

                mainScreenCallback.activity.refreshBookmarkCounts();
                return;
            }

            case 5: {
                MobileAdsInitListener metadataEditorBinding = (MobileAdsInitListener) target;
                PdfMetaData metaData = (PdfMetaData) payload;
                int i = MetaDataViewHolder.VIEW_TYPE;
                PdfMetaEditor pdfMetaEditor = (PdfMetaEditor) metadataEditorBinding.target;
                int i2 = PdfMetaEditor.defaultValue;
                pdfMetaEditor.getClass();
                // Date keys open a date picker that starts on today's date; the current hour and
                // minute are passed on for the later time step.
                if (metaData.getKey().equals("ModDate") || metaData.getKey().equals("CreationDate")) {
                    Calendar calendar = Calendar.getInstance();
                    // These are the Calendar field constants: 1 is YEAR, 2 is MONTH (zero-based),
                    // 5 is DAY_OF_MONTH, 11 is HOUR_OF_DAY and 12 is MINUTE.
                    int year = calendar.get(1);
                    int month = calendar.get(2);
                    int day = calendar.get(5);
                    int hour = calendar.get(11);
                    int minute = calendar.get(12);
                    new DatePickerDialog(pdfMetaEditor.getContext(), new PdfMetaDateSetListener(pdfMetaEditor, metaData, hour, minute), year, month, day).show();
                } else if (metaData.getKey().equals("Trapped")) {
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    Context context = pdfMetaEditor.getContext();
                    // Any dialog already showing is dismissed before the new one is built, so only
                    // one dialog is open.
                    dialogHelper.dismissDialog((Activity) context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View inflate2 = LayoutInflater.from(context).inflate(R.layout.dialog_meta_boolean_edit, null, false);
                    builder.setView(inflate2);
                    TextView textView = (TextView) inflate2.findViewById(R.id.tvDialogTitle);
                    TextView textView2 = (TextView) inflate2.findViewById(R.id.tv_negative);
                    TextView textView3 = (TextView) inflate2.findViewById(R.id.tv_positive);
                    Spinner spinnerMetaBoolean = (Spinner) inflate2.findViewById(R.id.spinnerMetaBoolean);
                    textView.setText(metaData.getKey());
                    textView2.setOnClickListener(new DialogButtonClickListener(dialogHelper, 7));
                    textView3.setOnClickListener(new MenuClickListener(dialogHelper, spinnerMetaBoolean, metaData, 2));
                    // Spinner index 0 means "True"; any other stored value, including a different
                    // case, selects index 1.
                    spinnerMetaBoolean.setSelection(!metaData.getValue().equals("True") ? 1 : 0);
                    dialogHelper.showDialog((Activity) context, builder);
                } else {
                    DialogHelper dialogHelper2 = DialogHelper.getInstance();
                    Context context2 = pdfMetaEditor.getContext();
                    dialogHelper2.dismissDialog((Activity) context2);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(context2);
                    View inflate3 = LayoutInflater.from(context2).inflate(R.layout.dialog_meta_edit, null, false);
                    builder2.setView(inflate3);
                    EditText textView4 = (EditText) inflate3.findViewById(R.id.et_meta_value);
                    TextView textView5 = (TextView) inflate3.findViewById(R.id.tvDialogTitle);
                    TextView textView6 = (TextView) inflate3.findViewById(R.id.tv_negative);
                    TextView textView7 = (TextView) inflate3.findViewById(R.id.tv_positive);
                    textView5.setText(metaData.getKey());
                    textView6.setOnClickListener(new DialogButtonClickListener(dialogHelper2, 14));
                    textView7.setOnClickListener(new MenuClickListener(dialogHelper2, textView4, metaData, 4));
                    // The editor is pre-filled with the current value, and the positive button
                    // reads the edited text back through the same EditText.
                    textView4.setText(metaData.getValue());
                    dialogHelper2.showDialog((Activity) context2, builder2);
                }
                return;
            }

            case 6: {
                FolderTabHost itemHolder = (FolderTabHost) target;
                PdfFolder item = (PdfFolder) payload;
                int i = FolderViewHolder.VIEW_TYPE;
                FileListPagerAdapter adapter = (FileListPagerAdapter) itemHolder.owner;
                ExportCallback listener = adapter.listener;
                // With no listener attached, a folder click does nothing.
                if (listener != null) {
                    String name = item.getDirName();
                    MainActivity activity = listener.activity;
                    // The folder name is stored before updateTitle and openFolder use it; view 5
                    // is set before updateViewVisibility so that the visibility matches the folder
                    // view.
                    activity.title = name;
                    activity.resetSearchBar();
                    activity.currentView = 5;
                    activity.updateViewVisibility();
                    activity.updateTitle(activity.title);
                    activity.pdfFolderAdapter.folder = item;
                    activity.viewModel.loadChildFolders(item);
                }
                return;
            }

            case 7: {
                MobileAdsInitListener adapterConfig = (MobileAdsInitListener) target;
                String query = (String) payload;
                int i = SearchHistoryViewHolder.VIEW_TYPE;
                ListItemCallback callback = ((PdfSearchHistoryView) adapterConfig.target).searchHistoryListener;
                // With no search history listener, the click is ignored.
                if (callback != null) {
                    PdfViewer viewer = (PdfViewer) callback.viewer;
                    viewer.binding.toolbar.searchBar.searchText.clearFocus();
                    // Focus is cleared from the search field first, then the stored query is run
                    // again.
                    viewer.search(query, false);
                }
                return;
            }

            case 8: {
                PagerQuoteListener holder = (PagerQuoteListener) target;
                Quote.QuoteData quote = (Quote.QuoteData) payload;
                int i = QuoteViewHolder.DEFAULT_VIEW_TYPE;
                PagerQuoteListener callback = (PagerQuoteListener) holder;
                PdfViewer pdfView = ((ViewerBinding) callback.pager.host).viewer;
                // This matches the bookmark case: it switches to screen 0, shows the controls,
                // then jumps to the quote's page.
                pdfView.setScreen(0);
                pdfView.showControls();
                pdfView.goToPage(quote.getPageNum());
                return;
            }

            case 9: {
                DialogHelper dialogHelper = (DialogHelper) target;
                SwitchCompat switchCompat = (SwitchCompat) payload;
                DialogCallback callback = dialogHelper.pendingCallback;
                if (callback != null) {
                    boolean isChecked = switchCompat.isChecked();
                    SortOrderListener listener2 = (SortOrderListener) callback;
                    AppPreferences preferences = AppPreferences.getInstance();
                    // The debug flag is applied in memory and persisted together.
                    preferences.debugPro = isChecked;
                    preferences.putBoolean("PREF_DEBUG_PRO", isChecked);

                    if (!isChecked) {
                        int i = MainActivity.ZERO_VALUE;
                        MainActivity mainActivity = listener2.activity;
                        mainActivity.getClass();
                        AppPreferences preferences2 = AppPreferences.getInstance();
                        // The purchased items are cleared and saved before the activity task is
                        // posted to the UI thread.
                        preferences2.proActivated = false;
                        preferences2.putBoolean("PREF_PRO_ACTIVATED", Boolean.FALSE);
                        AppPreferences preferences3 = AppPreferences.getInstance();
                        preferences3.purchasedProducts.clear();
                        preferences3.save();
                        mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 4));
                    }
                }
                return;
            }

            default: {
                DialogHelper dialogHelper = (DialogHelper) target;
                DialogViewBinding binding = (DialogViewBinding) payload;
                // The colour is read before the callback check; the dialog below is dismissed
                // whether or not a callback exists.
                int color = ((ColorPickerView) binding.colorPickerView).getColor();
                DialogCallback callback = dialogHelper.pendingCallback;
                if (callback != null) {
                    SortOrderListener listener = (SortOrderListener) callback;
                    int zeroUnused = MainActivity.ZERO_VALUE;
                    MainActivity mainActivity2 = listener.activity;
                    mainActivity2.getClass();
                    // A 100 by 100 bitmap filled with the chosen colour serves as the preview
                    // swatch.
                    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawColor(color);
                    mainActivity2.authorColorView.setImageBitmap(bitmap);
                    AppPreferences.getInstance().putInt(color, "PREF_AUTHOR_COLOR");
                    FileListPagerAdapter adapter2 = mainActivity2.fileListPagerAdapter;
                    app.contents.FileListAdapter allAdapter = adapter2.allAdapter;
                    // Every row of the three file adapters is refreshed with the
                    // UPDATE_AUTHOR_COLOR payload so that rows can rebind only the colour; each
                    // adapter must be non-null.
                    allAdapter.notifyItemRangeChanged(0, allAdapter.getItemCount(), "UPDATE_AUTHOR_COLOR");
                    app.contents.FileListAdapter filesAdapter = adapter2.filesAdapter;
                    filesAdapter.notifyItemRangeChanged(0, filesAdapter.getItemCount(), "UPDATE_AUTHOR_COLOR");
                    app.contents.FileListAdapter bookmarksAdapter = adapter2.bookmarksAdapter;
                    bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.getItemCount(), "UPDATE_AUTHOR_COLOR");
                }

                // The dialog is dismissed after the colour is applied, and this step is skipped if
                // no dialog is held.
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
