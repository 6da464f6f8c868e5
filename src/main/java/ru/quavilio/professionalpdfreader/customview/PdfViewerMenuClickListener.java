/*
 * Handles clicks on the PDF viewer's overflow menu. The mode given when the popup is built picks
 * the action, and every branch dismisses the popup first. Depending on the selected info tab, the
 * actions clear the open file's bookmarks or quotes. Others expand or collapse the contents tree,
 * start a save, show a save-as dialog, clear the file's search history, extract metadata, pass the
 * file to AppUtils.printFile or toggle night mode. Shared entries live in PdfDataStore singleton
 * lists indexed by the viewer's bookmarkIndex, quoteIndex and historyIndex, and each clear is
 * skipped when its index is -1.
 */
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
import ads.TargetCallback;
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

public final class PdfViewerMenuClickListener implements View.OnClickListener {
    /**
     * Values 0 through 7 each have their own case; any other value toggles night mode.
     */
    public final int mode;
    public final PopupWindow popupWindow;
    public final PdfViewer viewer;

    public PdfViewerMenuClickListener(PdfViewer viewer, PopupWindow popupWindow, int mode) {
        this.mode = mode;
        this.viewer = viewer;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                popupWindow.dismiss();
                // Tab 1 goes with the bookmark list and tab 2 with the quote list, the same
                // positions passed to notifyItemChanged below. On any other tab this mode only
                // dismisses the popup.
                if (((TabLayout) viewer.binding.information.tabs).getSelectedTabPosition() == 1) {
                    if (viewer.bookmarkIndex != -1) {
                        PdfDataStore store = PdfDataStore.getInstance();
                        int bookmarkIndex = viewer.bookmarkIndex;
                        ((Bookmark) store.bookmarkList.get(bookmarkIndex)).clearBookmarkData();
                        viewer.binding.main.bookmarkIcon.setVisibility(View.GONE);
                        PagerAdapter pagerAdapter = viewer.pagerAdapter;
                        BookmarkAdapter bookmarkAdapter = pagerAdapter.bookmarksAdapter;
                        bookmarkAdapter.items.clear();
                        bookmarkAdapter.notifyDataSetChanged();
                        // A partial update of pager page 1 with a payload, so that page can
                        // refresh without a full rebind.
                        pagerAdapter.notifyItemChanged(1, "CHECK_PLACEHOLDER");
                        break;
                    }
                } else if (((TabLayout) viewer.binding.information.tabs).getSelectedTabPosition() == 2) {
                    if (viewer.quoteIndex != -1) {
                        PdfDataStore store = PdfDataStore.getInstance();
                        int quoteIndex = viewer.quoteIndex;
                        ((Quote) store.quoteList.get(quoteIndex)).clearQuoteData();
                        PagerAdapter pagerAdapter = viewer.pagerAdapter;
                        QuoteAdapter quoteAdapter = pagerAdapter.quotesAdapter;
                        quoteAdapter.quotes.clear();
                        quoteAdapter.notifyDataSetChanged();
                        pagerAdapter.notifyItemChanged(2, "CHECK_PLACEHOLDER");
                        // Quote highlights are TextSelectionView children of the PdfView. Each one
                        // is removed from the view before the list is cleared, so none stay on
                        // screen.
                        PdfView pdfView = viewer.binding.main.pdfView;
                        ArrayList<TextSelectionView> selections = pdfView.selectionViews;
                        Iterator<TextSelectionView> iterator = selections.iterator();
                        while (iterator.hasNext()) {
                            pdfView.removeView(iterator.next());
                        }
                        selections.clear();
                        pdfView.activeSelection = null;
                        pdfView.clearSelection(false);
                        break;
                    } else {
                        // With no quote entry the method returns early; the popup is already
                        // dismissed.
                        return;
                    }
                }
                break;
            case 1:
                popupWindow.dismiss();
                viewer.pagerAdapter.contentsAdapter.expandAll();
                break;
            case 2:
                popupWindow.dismiss();
                viewer.pagerAdapter.contentsAdapter.collapseAll();
                break;
            case 3:
                popupWindow.dismiss();
                PdfFile pdfFile = viewer.pdfFile;
                if (pdfFile != null) {
                    // Starts a SaveFileThread with the path for the current pageOffset plus the
                    // file name and SHA-1; the two false flags are passed as they are.
                    new SaveFileThread(
                                    viewer,
                                    viewer.binding.main.pdfView,
                                    pdfFile.getPath(viewer.pageOffset),
                                    viewer.pdfFile.getFilename(),
                                    viewer.pdfFile.getSha1(),
                                    false,
                                    false)
                            .start();
                    break;
                } else {
                    return;
                }
            case 4:
                popupWindow.dismiss();
                PdfFile fileToSave = viewer.pdfFile;
                if (fileToSave != null) {
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    Context context = viewer.getContext();
                    // The dialog is pre-filled from the file name and saves into the folder of the
                    // page-offset path.
                    String path = viewer.pdfFile.getPath(viewer.pageOffset);
                    String filename = viewer.pdfFile.getFilename();
                    Activity activity = (Activity) context;
                    String name = filename;
                    dialogHelper.dismissDialog(activity);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    View dialogView =
                            LayoutInflater.from(context)
                                    .inflate(R.layout.dialog_save_as, null, false);
                    alertDialogBuilder.setView(dialogView);
                    TextView negativeButton = dialogView.findViewById(R.id.tv_negative);
                    TextView positiveButton = dialogView.findViewById(R.id.tv_positive);
                    // The folder is everything before the last slash: "/sdcard/Docs/a.pdf" gives
                    // "/sdcard/Docs". The path must contain a slash, or substring gets -1 and
                    // throws.
                    String folder = path.substring(0, path.lastIndexOf("/"));
                    EditText editText = dialogView.findViewById(R.id.et_new_name);
                    // Only a trailing .pdf is stripped, so "a.pdf.pdf" becomes "a.pdf".
                    if (name.endsWith(".pdf"))
                        name = name.substring(0, name.lastIndexOf(".pdf"));
                    editText.setText(name);
                    negativeButton.setOnClickListener(new DialogButtonClickListener(dialogHelper, 8));
                    // The positive button gets the edit text and folder, so the name typed by the
                    // user is read when it is clicked, not now.
                    positiveButton.setOnClickListener(
                            new MenuClickListener(
                                    dialogHelper,
                                    editText,
                                    folder,
                                    3));
                    dialogHelper.showDialog(activity, alertDialogBuilder);
                    break;
                } else {
                    return;
                }
            case 5:
                popupWindow.dismiss();
                // Empties this file's history entry in the shared store, then swaps in an adapter
                // over an empty list. updateEmptyState then sees zero items and shows the empty
                // message.
                if (viewer.historyIndex != -1) {
                    PdfDataStore store = PdfDataStore.getInstance();
                    ((PdfSearchHistory) store.searchHistoryList.get(viewer.historyIndex)).clear();
                    PdfSearchHistoryView searchHistoryView = viewer.binding.searchHistory;
                    searchHistoryView.recyclerView.setAdapter(
                            new MixedListAdapter(
                                    new ArrayList<>(),
                                    new TargetCallback(18, searchHistoryView)));
                    searchHistoryView.updateEmptyState();
                    break;
                }
                break;
            case 6:
                popupWindow.dismiss();
                PdfFile fileWithMeta = viewer.pdfFile;
                if (fileWithMeta != null) {
                    FileOpenCallback host = viewer.host;
                    if (host != null) {
                        // Metadata comes from the file's first path, not the page-offset path used
                        // by save and print.
                        String firstPath = fileWithMeta.getFirstPath();
                        host.activity.extractMetadata(firstPath);
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 7:
                popupWindow.dismiss();
                PdfFile fileToShare = viewer.pdfFile;
                if (fileToShare != null) {
                    AppUtils.printFile(
                            viewer.getContext(),
                            fileToShare.getPath(viewer.pageOffset));
                    break;
                } else {
                    return;
                }
            default:
                popupWindow.dismiss();
                // Night mode toggles only when the viewer has a host, although the toggle itself
                // is a static call.
                FileOpenCallback fileOpenCallback = viewer.host;
                if (fileOpenCallback != null) {
                    MainActivity.toggleNightMode();
                    break;
                } else {
                    return;
                }
        }
    }
}
