package tasks;

/**
 * The app's Runnables that hand a value to its owner, mostly a result on the main thread, built as
 * new ResultRunnable(owner, kind, value); run() does the job of the kind, each written as one case.
 */
public final class ResultRunnable implements Runnable {

	public final Object owner;
	public final int kind;
	public final Object value;

	public ResultRunnable(Object owner, int kind, Object value) {
		this.owner = owner;
		this.kind = kind;
		this.value = value;
	}

	@Override
	public void run() {
		// Kind numbers belong to this class alone; the same number means another job in
		// ScreenAction or TargetAction. Each case casts owner and value to its own types, so a
		// wrong pairing throws ClassCastException here.
		switch (kind) {
			case 6:
				// File picker: a tapped row is entered (folder) or returned (PDF)
				((io.github.japskiddin.androidfilepicker.ui.FilePickerActivity) owner).onItemClick((java.io.File) value);
				break;
			case 13:
				// Author colour dialog: the saved colour is preselected once the picker is laid out
				((app.binding.DialogSelectColorBinding) value).colorPickerView.selectByHsvColor(
						prefs.AppPreferences.getInstance().prefs.getInt("PREF_AUTHOR_COLOR", -16711681));
				break;
			case 8:
			// Both list kinds share one body.
			case 9:
				// ListFilter (files, folders): the filtered list is on screen
				((app.contents.ListFilter) owner).notifyFilterFinished((String) value);
				break;
			case 10: {
				// PdfMetaSaveThread: the edited metadata is written; it joins the lists and the editor closes
				ru.quavilio.professionalpdfreader.customview.PdfMetaEditor editor =
						((ru.quavilio.professionalpdfreader.customview.PdfMetaSaveThread) owner).editor;
				app.ui.MetaEditorCallback callback = (app.ui.MetaEditorCallback) editor.listener;
				// Without a listener neither the merge nor the close runs.
				if (callback != null) {
					callback.mergeDetail(((ru.quavilio.professionalpdfreader.model.ScannedFile) value).detail());
					// The detail is merged before the close callback runs.
					callback.onEditorClosed();
				}
				break;
			}
			case 12:
				// SearchTask: one hit goes to the viewer that runs the search
				((ru.quavilio.professionalpdfreader.customview.PdfViewer) ((app.importer.SearchCallback) owner).host)
						.onSearchResult((ru.quavilio.professionalpdfreader.model.PdfSearchPage) value);
				break;
			case 14: {
				// CopyRequest: the copy is written; its detail joins the file (by its SHA-1)
				app.importer.CopyRequest request = (app.importer.CopyRequest) owner;
				if (request.callback != null) {
					// With no callback attached nothing happens, not even hiding the wait screen.
					ru.quavilio.professionalpdfreader.activity.MainActivity activity =
							((app.ui.ActivityStringCallback) request.callback).activity;
					activity.screenPleaseWait.setVisibility(android.view.View.GONE);
					ru.quavilio.professionalpdfreader.model.PdfFile.PdfFileDetail detail =
							(ru.quavilio.professionalpdfreader.model.PdfFile.PdfFileDetail) value;
					// The same detail is added to each of the three lists, 0 to 2.
					activity.viewModel.addDetailToFile(0, request.sha1, detail);
					activity.viewModel.addDetailToFile(1, request.sha1, detail);
					activity.viewModel.addDetailToFile(2, request.sha1, detail);
					// The media scan makes the new file visible to other apps through the media
					// store.
					android.media.MediaScannerConnection.scanFile(activity.getApplicationContext(),
							new String[]{detail.getFilepath()}, null, null);
					ru.quavilio.professionalpdfreader.model.PdfFile shown = activity.entry_document;
					// The details screen is refreshed only when it shows the file with the copied
					// SHA-1.
					if (shown != null && shown.getSha1().equals(request.sha1)) {
						shown.addDetail(detail);
						activity.populateFileDetails();
					}
				}
				break;
			}
			case 16: {
				// ImageConverterTask: all pages are written to the folder; show them
				app.ui.FileOpenCallback callback = ((converter.ImageConverterTask) owner).callback;
				if (callback != null) {
					callback.closeLoader();
					callback.activity.openImageConverter(((java.io.File) value).getAbsolutePath());
				}
				break;
			}
			case 17: {
				// FileScanner: a batch of found files joins the lists
				app.importer.FileScanner scanner = (app.importer.FileScanner) owner;
				if (scanner.callback != null) {
					java.util.ArrayList<ru.quavilio.professionalpdfreader.model.ScannedFile> batch =
							(java.util.ArrayList<ru.quavilio.professionalpdfreader.model.ScannedFile>) value;
					app.ui.PdfListViewModel viewModel = scanner.callback.activity.viewModel;
					// Every batch goes into all three lists.
					viewModel.mergeScannedFiles(0, batch);
					viewModel.mergeScannedFiles(1, batch);
					viewModel.mergeScannedFiles(2, batch);
				}
				break;
			}
			case 18: {
				// MetaExtractor: a batch of files with new metadata, and the progress so far
				app.importer.MetaExtractor extractor = (app.importer.MetaExtractor) owner;
				if (extractor.callback != null) {
					ru.quavilio.professionalpdfreader.activity.MainActivity activity = extractor.callback.activity;
					java.util.ArrayList<ru.quavilio.professionalpdfreader.model.PdfFile> batch =
							(java.util.ArrayList<ru.quavilio.professionalpdfreader.model.PdfFile>) value;
					activity.viewModel.refreshFiles(0, batch);
					activity.viewModel.refreshFiles(1, batch);
					activity.viewModel.refreshFiles(2, batch);
					// The progress is appended after the label, as " (40%)" when progress is 40.
					activity.fileScanTasksTextDesc.setText(activity.getString(
							ru.quavilio.professionalpdfreader.R.string.extracting_metadata) + " (" + extractor.progress + "%)");
				}
				break;
			}
			case 19: {
				// ThumbnailRequest: the preview bitmap (or null)
				app.importer.ThumbnailRequest request = (app.importer.ThumbnailRequest) owner;
				if (request.listener != null) {
					// The listener is called even when value is null, so it has to accept a null
					// bitmap.
					request.listener.onBitmapReady((android.graphics.Bitmap) value);
				}
				break;
			}
			default:
				// An unknown kind fails only when run.
				throw new IllegalStateException("ResultRunnable kind " + kind + " has no body");
		}
	}
}
