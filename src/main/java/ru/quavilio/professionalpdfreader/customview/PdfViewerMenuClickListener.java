package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;

import app.contents.BookmarkAdapter;
import app.contents.MenuClickListener;
import app.contents.MixedListAdapter;
import app.contents.PagerAdapter;
import app.contents.QuoteAdapter;
import ads.MobileAdsInitListener;
import app.selection.TextSelectionView;
import app.state.DialogButtonClickListener;
import app.state.DialogHelper;
import app.state.PdfDataStore;
import app.ui.FileOpenCallback;

import reporting.AppUtils;

import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfSearchHistory;
import ru.quavilio.professionalpdfreader.model.Quote;

/**
 * Handles the viewer's overflow menu. The mode picks the action, and each one dismisses the popup
 * first.
 */
public final class PdfViewerMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final PopupWindow popup;
    public final PdfViewer viewer;

    public PdfViewerMenuClickListener(PdfViewer pdfViewer, PopupWindow popupWindow, int mode) {
        this.mode = mode;
        this.viewer = pdfViewer;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        PopupWindow popupWindow = this.popup;
        PdfViewer pdfViewer = this.viewer;
        switch (mode) {
            case 0:
                pdfViewer.getClass();
                popupWindow.dismiss();
                // Tab 1 is bookmarks and tab 2 is quotes. Clearing is skipped when the document
                // has no stored entry, index -1.
                if (((TabLayout) pdfViewer.binding.information.tabs).getSelectedTabPosition() == 1) {
                    if (pdfViewer.bookmarkIndex != -1) {
                        PdfDataStore instance = PdfDataStore.getInstance();
                        int bookmarkIndex = pdfViewer.bookmarkIndex;
                        ((Bookmark) instance.bookmarkList.get(bookmarkIndex)).clearBookmarkData();
                        // The empty placeholder is hidden here and the pager is then told to
                        // recheck it through the CHECK_PLACEHOLDER payload.
                        pdfViewer.binding.main.bookmarkIcon.setVisibility(View.GONE);
                        PagerAdapter pagerAdapter = pdfViewer.pagerAdapter;
                        BookmarkAdapter bookmarkAdapter = pagerAdapter.bookmarksAdapter;
                        bookmarkAdapter.items.clear();
                        bookmarkAdapter.notifyDataSetChanged();
                        pagerAdapter.notifyItemChanged(1, "CHECK_PLACEHOLDER");
                        break;
                    }
                } else if (((TabLayout) pdfViewer.binding.information.tabs).getSelectedTabPosition() == 2) {
                    if (pdfViewer.quoteIndex != -1) {
                        PdfDataStore instance2 = PdfDataStore.getInstance();
                        int quoteIndex = pdfViewer.quoteIndex;
                        ((Quote) instance2.quoteList.get(quoteIndex)).clearQuoteData();
                        PagerAdapter pagerAdapter2 = pdfViewer.pagerAdapter;
                        QuoteAdapter quoteAdapter = pagerAdapter2.quotesAdapter;
                        quoteAdapter.quotes.clear();
                        quoteAdapter.notifyDataSetChanged();
                        pagerAdapter2.notifyItemChanged(2, "CHECK_PLACEHOLDER");
                        PdfView pdfView = pdfViewer.binding.main.pdfView;
                        // Clearing quotes also removes their on-page selection overlays, so none
                        // stay drawn after the data is gone.
                        ArrayList<TextSelectionView> arrayList = pdfView.selectionViews;
                        Iterator<TextSelectionView> it = arrayList.iterator();
                        while (it.hasNext()) {
                            pdfView.removeView(it.next());
                        }
                        arrayList.clear();
                        pdfView.activeSelection = null;
                        pdfView.clearSelection(false);
                        break;
                    } else {
                        return;
                    }
                }
                break;
            case 1:
                pdfViewer.getClass();
                popupWindow.dismiss();
                pdfViewer.pagerAdapter.contentsAdapter.expandAll();
                break;
            case 2:
                pdfViewer.getClass();
                popupWindow.dismiss();
                pdfViewer.pagerAdapter.contentsAdapter.collapseAll();
                break;
            case 3:
                pdfViewer.getClass();
                popupWindow.dismiss();
                PdfFile pdfFile = pdfViewer.pdfFile;
                if (pdfFile != null) {
                    // Mode 3 saves through SaveFileThread with both flags false. It is skipped
                    // when no file is open.
                    new SaveFileThread(
                                    pdfViewer,
                                    pdfViewer.binding.main.pdfView,
                                    pdfFile.getPath(pdfViewer.pageOffset),
                                    pdfViewer.pdfFile.getFilename(),
                                    pdfViewer.pdfFile.getSha1(),
                                    false,
                                    false)
                            .start();
                    break;
                } else {
                    return;
                }
            case 4:
                pdfViewer.getClass();
                popupWindow.dismiss();
                PdfFile pdfFile2 = pdfViewer.pdfFile;
                if (pdfFile2 != null) {
                    DialogHelper instance3 = DialogHelper.getInstance();
                    Context context = pdfViewer.getContext();
                    String path = pdfViewer.pdfFile.getPath(pdfViewer.pageOffset);
                    String filename = pdfViewer.pdfFile.getFilename();
                    Activity activity = (Activity) context;
                    String str = filename;
                    instance3.dismissDialog(activity);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    View inflate =
                            LayoutInflater.from(context)
                                    .inflate(R.layout.dialog_save_as, null, false);
                    alertDialogBuilder.setView(inflate);
                    TextView textView = inflate.findViewById(R.id.tv_negative);
                    TextView textView2 = inflate.findViewById(R.id.tv_positive);
                    // The folder is the path up to the last slash, so the path must contain one or
                    // substring throws.
                    String substring = path.substring(0, path.lastIndexOf("/"));
                    EditText editText = inflate.findViewById(R.id.et_new_name);
                    // Only a trailing .pdf is stripped, so "a.pdf.pdf" becomes "a.pdf".
                    if (str.endsWith(".pdf"))
                        str = str.substring(0, str.lastIndexOf(".pdf"));
                    editText.setText(str);
                    textView.setOnClickListener(new DialogButtonClickListener(instance3, 8));
                    textView2.setOnClickListener(
                            new MenuClickListener(
                                    instance3,
                                    editText,
                                    substring,
                                    3));
                    instance3.showDialog(activity, alertDialogBuilder);
                    break;
                } else {
                    return;
                }
            case 5:
                pdfViewer.getClass();
                popupWindow.dismiss();
                // Resets the history with a fresh empty adapter, then refreshes the empty state so
                // the clear button hides.
                if (pdfViewer.historyIndex != -1) {
                    PdfDataStore instance4 = PdfDataStore.getInstance();
                    ((PdfSearchHistory) instance4.searchHistoryList.get(pdfViewer.historyIndex)).clear();
                    PdfSearchHistoryView pdfSearchHistoryView = pdfViewer.binding.searchHistory;
                    pdfSearchHistoryView.recyclerView.setAdapter(
                            new MixedListAdapter(
                                    new ArrayList<>(),
                                    new MobileAdsInitListener(18, pdfSearchHistoryView)));
                    pdfSearchHistoryView.updateEmptyState();
                    break;
                }
                break;
            case 6:
                pdfViewer.getClass();
                popupWindow.dismiss();
                PdfFile pdfFile3 = pdfViewer.pdfFile;
                if (pdfFile3 != null) {
                    FileOpenCallback fileOpenCallback = pdfViewer.host;
                    if (fileOpenCallback != null) {
                        // Metadata is read from the first path, while the save and share actions
                        // use the path at the current page offset.
                        String firstPath = pdfFile3.getFirstPath();
                        fileOpenCallback.activity.extractMetadata(firstPath);
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 7:
                pdfViewer.getClass();
                popupWindow.dismiss();
                PdfFile pdfFile4 = pdfViewer.pdfFile;
                if (pdfFile4 != null) {
                    AppUtils.printFile(
                            pdfViewer.getContext(),
                            pdfFile4.getPath(pdfViewer.pageOffset));
                    break;
                } else {
                    return;
                }
            // Every unlisted mode toggles night mode. Nothing happens without a host.
            default:
                pdfViewer.getClass();
                popupWindow.dismiss();
                FileOpenCallback fileOpenCallback2 = pdfViewer.host;
                if (fileOpenCallback2 != null) {
                    MainActivity mainActivity = fileOpenCallback2.activity;
                    mainActivity.getClass();
                    MainActivity.toggleNightMode();
                    break;
                } else {
                    return;
                }
        }
    }
}
