/*
 * Folds the metadata editor's results back into the main activity. onEditorClosed tears down the
 * editor and wait screen and sets the current view to 13. mergeDetail copies saved metadata into
 * the shown document and the view model's lists.
 */
package app.ui;

import android.view.View;

import reporting.AppUtils;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfMetaEditorListener;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * What the metadata editor reports to: its closing, and the metadata saved for a file's copy.
 */
public final class MetaEditorCallback implements PdfMetaEditorListener {
	public final MainActivity activity;

	public MetaEditorCallback(MainActivity activity) {
		this.activity = activity;
	}

	public final void onEditorClosed() {
		MainActivity activity = this.activity;
		activity.pdfMetaEditor.reset();
		activity.screenPleaseWait.setVisibility(View.GONE);
		// 0 is DrawerLayout.LOCK_MODE_UNLOCKED.
		activity.drawerLayout.setDrawerLockMode(0);
		activity.currentView = 13;
		activity.updateViewVisibility();
		activity.updateTitle(null);
		PdfFile pdfFile = activity.entry_document;
		// With no document, or one without details, the details are cleared. The user then goes
		// home when isPermission is set and to the ad screen otherwise.
		if (pdfFile == null || pdfFile.isEmptyDetails()) {
			activity.clearFileDetails();
			if (activity.isPermission) {
				activity.showHome();
			} else {
				activity.showAdScreen();
			}
		}
	}

	public final void mergeDetail(final PdfFile.PdfFileDetail detail) {
		MainActivity activity = this.activity;
		if (activity.entry_document == null) {
			return;
		}
		// Every shown detail whose file path equals the saved one gets the metadata; a path with
		// no match changes nothing here.
		for (PdfFile.PdfFileDetail shownDetail : activity.entry_document.getDetails()) {
			if (shownDetail.getFilepath().equals(detail.getFilepath())) {
				shownDetail.addMeta(detail);
			}
		}
		PdfListViewModel mainViewModel = activity.libraryViewModel;
		String sha1 = activity.entry_document.getSha1();
		// The detail is added under the document's hash in lists 0, 1 and 2 before the files go to
		// updateFiles.
		mainViewModel.addMeta(0, sha1, detail);
		mainViewModel.addMeta(1, sha1, detail);
		mainViewModel.addMeta(2, sha1, detail);
		AppUtils.updateFiles(mainViewModel.files);
	}
}
