/*
 * Both sort setters follow one pattern. They read the selected tab, update that tab's stored value
 * and adapter, and save the value under a per-tab preference key; for the folders tab they also
 * pass it to the folder details adapter. onSaveRequested either starts a save thread for the open
 * PDF or, on a no, asks the ad manager for an ad.
 */
package app.ui;

import android.widget.Toast;

import java.util.Collections;

import app.contents.FileListPagerAdapter;
import app.contents.FolderAdapter;
import prefs.AppPreferences;
import app.state.DialogCallback;
import app.ui.actions.SortComparator;
import app.util.ToastHelper;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.customview.SaveFileThread;

/**
 * What the main activity's dialogs report to: the sort order and type chosen for the selected tab,
 * the answer to the save question, and error toasts.
 */
public final class MainDialogCallback implements DialogCallback {
	public final MainActivity activity;

	public MainDialogCallback(MainActivity activity) {
		this.activity = activity;
	}

	public final void setSortOrder(int sortOrder) {
		MainActivity activity = this.activity;
		int currentPosition = activity.tabLayout.getSelectedTabPosition();
		FileListPagerAdapter viewPagerAdapter = activity.fileListPagerAdapter;
		// Only tabs 0, 2 and 3 are handled. Any other position, such as 1, changes no adapter, and
		// because prefName stays null it saves nothing.
		switch (currentPosition) {
		case 0:
			viewPagerAdapter.allSortOrder = sortOrder;
			viewPagerAdapter.allAdapter.setSortOrder(sortOrder);
			break;
		case 2:
			viewPagerAdapter.bookmarksSortOrder = sortOrder;
			viewPagerAdapter.bookmarksAdapter.setSortOrder(sortOrder);
			break;
		case 3:
			viewPagerAdapter.foldersSortOrder = sortOrder;
			FolderAdapter folderAdapter = viewPagerAdapter.foldersAdapter;
			folderAdapter.sortOrder = sortOrder;
			// The folders tab sorts its folder list in place with comparator mode 3 and notifies
			// pager item 3 with the SEARCH_STARTED payload. It then re-runs the current filter
			// text so the shown list follows the new order.
			Collections.sort(folderAdapter.folders, new SortComparator(3, folderAdapter));
			((FileListPagerAdapter) folderAdapter.listener.owner).notifyItemChanged(3, "SEARCH_STARTED");
			folderAdapter.filter.filter(folderAdapter.filterText);
		}
		String prefName = null;
		switch (currentPosition) {
		case 0:
			prefName = "PREF_PDF_ALL_SORT_ORDER";
			break;
		case 2:
			prefName = "PREF_PDF_BOOKMARKS_SORT_ORDER";
			break;
		case 3:
			prefName = "PREF_PDF_FOLDERS_SORT_ORDER";
		}
		if (prefName == null) return;
		AppPreferences.getInstance().putInt(sortOrder, prefName);
		// Only the folders tab also updates the separate folder details adapter.
		if (currentPosition != 3) return;
		activity.pdfFolderAdapter.setSortOrder(sortOrder);
	}

	/**
	 * Mirror of setSortOrder for the sort type, using the SORT_TYPE preference keys and
	 * setSortType calls.
	 */
	public final void setSortType(int sortType) {
		MainActivity activity = this.activity;
		int currentPosition = activity.tabLayout.getSelectedTabPosition();
		FileListPagerAdapter viewPagerAdapter = activity.fileListPagerAdapter;
		switch (currentPosition) {
		case 0:
			viewPagerAdapter.allSortType = sortType;
			viewPagerAdapter.allAdapter.setSortType(sortType);
			break;
		case 2:
			viewPagerAdapter.bookmarksSortType = sortType;
			viewPagerAdapter.bookmarksAdapter.setSortType(sortType);
			break;
		case 3:
			viewPagerAdapter.foldersSortType = sortType;
			FolderAdapter folderAdapter = viewPagerAdapter.foldersAdapter;
			folderAdapter.sortType = sortType;
			Collections.sort(folderAdapter.folders, new SortComparator(3, folderAdapter));
			((FileListPagerAdapter) folderAdapter.listener.owner).notifyItemChanged(3, "SEARCH_STARTED");
			folderAdapter.filter.filter(folderAdapter.filterText);
		}
		String prefName = null;
		switch (currentPosition) {
		case 0:
			prefName = "PREF_PDF_ALL_SORT_TYPE";
			break;
		case 2:
			prefName = "PREF_PDF_BOOKMARKS_SORT_TYPE";
			break;
		case 3:
			prefName = "PREF_PDF_FOLDERS_SORT_TYPE";
		}
		if (prefName == null) return;
		AppPreferences.getInstance().putInt(sortType, prefName);
		if (currentPosition != 3) return;
		activity.pdfFolderAdapter.setSortType(sortType);
	}

	public final void onSaveRequested(boolean save) {
		MainActivity activity = this.activity;
		PdfViewer pdfViewer = activity.pdfViewer;
		if (save) {
			// With no open file a yes answer does nothing. Otherwise the save thread gets the
			// file's path for the page offset, its name and hash, and two fixed flags.
			if (pdfViewer.pdfFile != null) {
				SaveFileThread localPdfSaveThread = new SaveFileThread(pdfViewer, pdfViewer.binding.main.pdfView,
						pdfViewer.pdfFile.getPath(pdfViewer.pageOffset), pdfViewer.pdfFile.getFilename(),
						pdfViewer.pdfFile.getSha1(), false, true);
				localPdfSaveThread.start();
			}
			return;
		}
		// A no answer reaches the ad manager through the viewer's host activity, and only when the
		// viewer has a host.
		FileOpenCallback fileOpenListener = pdfViewer.host;
		if (fileOpenListener != null) {
			fileOpenListener.activity.adsManager.showAd(1, false);
		}
	}

	public final void showError(int resId) {
		ToastHelper.show(this.activity, resId, Toast.LENGTH_LONG);
	}
}
