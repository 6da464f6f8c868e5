package androidx.appcompat.app;

/**
 * R8 group of the app's own Runnables with two captured values, built as
 * new q0_2(first, kind, second); run() does the job of the kind. The kinds the code constructs are
 * each written as one case, in the area that owns the constructing code.
 */
public final class q0_2 implements Runnable {

	public final Object first;
	public final int kind;
	public final Object second;

	public q0_2(Object first, int kind, Object second) {
		this.first = first;
		this.kind = kind;
		this.second = second;
	}

	@Override
	public void run() {
		switch (kind) {
			case 6:
				// File picker: a tapped row is entered (folder) or returned (PDF)
				((io.github.japskiddin.androidfilepicker.ui.FilePickerActivity) first).onItemClick((java.io.File) second);
				break;
			case 13:
				// Author colour dialog: the saved colour is preselected once the picker is laid out
				((app.binding.DialogSelectColorBinding) second).colorPickerView.selectByHsvColor(
						prefs.AppPreferences.getInstance().prefs.getInt("PREF_AUTHOR_COLOR", -16711681));
				break;
			case 8:
			case 9:
				// ListFilter (files, folders): the filtered list is on screen
				((app.contents.ListFilter) first).notifyFilterFinished((String) second);
				break;
			case 10: {
				// PdfMetaSaveThread: the edited metadata is written; it joins the lists and the editor closes
				ru.quavilio.professionalpdfreader.customview.PdfMetaEditor editor =
						((ru.quavilio.professionalpdfreader.customview.PdfMetaSaveThread) first).editor;
				app.ui.MetaEditorCallback callback = (app.ui.MetaEditorCallback) editor.listener;
				if (callback != null) {
					callback.mergeDetail(((ru.quavilio.professionalpdfreader.model.ScannedFile) second).detail());
					callback.onEditorClosed();
				}
				break;
			}
			case 12:
				// SearchTask: one hit goes to the viewer that runs the search
				((ru.quavilio.professionalpdfreader.customview.PdfViewer) ((app.importer.SearchCallback) first).host)
						.onSearchResult((ru.quavilio.professionalpdfreader.model.PdfSearchPage) second);
				break;
			case 14: {
				// CopyRequest: the copy is written; its detail joins the file (by its SHA-1)
				app.importer.CopyRequest request = (app.importer.CopyRequest) first;
				if (request.callback != null) {
					ru.quavilio.professionalpdfreader.activity.MainActivity activity =
							((app.ui.ActivityStringCallback) request.callback).activity;
					activity.screenPleaseWait.setVisibility(android.view.View.GONE);
					ru.quavilio.professionalpdfreader.model.PdfFile.PdfFileDetail detail =
							(ru.quavilio.professionalpdfreader.model.PdfFile.PdfFileDetail) second;
					activity.viewModel.addDetailToFile(0, request.sha1, detail);
					activity.viewModel.addDetailToFile(1, request.sha1, detail);
					activity.viewModel.addDetailToFile(2, request.sha1, detail);
					android.media.MediaScannerConnection.scanFile(activity.getApplicationContext(),
							new String[]{detail.getFilepath()}, null, null);
					ru.quavilio.professionalpdfreader.model.PdfFile shown = activity.entry_document;
					if (shown != null && shown.getSha1().equals(request.sha1)) {
						shown.addDetail(detail);
						activity.populateFileDetails();
					}
				}
				break;
			}
			case 16: {
				// ImageConverterTask: all pages are written to the folder; show them
				app.ui.FileOpenCallback callback = ((converter.ImageConverterTask) first).callback;
				if (callback != null) {
					callback.closeLoader();
					callback.activity.openImageConverter(((java.io.File) second).getAbsolutePath());
				}
				break;
			}
			case 17: {
				// FileScanner: a batch of found files joins the lists
				app.importer.FileScanner scanner = (app.importer.FileScanner) first;
				if (scanner.callback != null) {
					java.util.ArrayList<ru.quavilio.professionalpdfreader.model.ScannedFile> batch =
							(java.util.ArrayList<ru.quavilio.professionalpdfreader.model.ScannedFile>) second;
					app.ui.PdfListViewModel viewModel = scanner.callback.activity.viewModel;
					viewModel.mergeScannedFiles(0, batch);
					viewModel.mergeScannedFiles(1, batch);
					viewModel.mergeScannedFiles(2, batch);
				}
				break;
			}
			case 18: {
				// MetaExtractor: a batch of files with new metadata, and the progress so far
				app.importer.MetaExtractor extractor = (app.importer.MetaExtractor) first;
				if (extractor.callback != null) {
					ru.quavilio.professionalpdfreader.activity.MainActivity activity = extractor.callback.activity;
					java.util.ArrayList<ru.quavilio.professionalpdfreader.model.PdfFile> batch =
							(java.util.ArrayList<ru.quavilio.professionalpdfreader.model.PdfFile>) second;
					activity.viewModel.refreshFiles(0, batch);
					activity.viewModel.refreshFiles(1, batch);
					activity.viewModel.refreshFiles(2, batch);
					activity.fileScanTasksTextDesc.setText(activity.getString(
							ru.quavilio.professionalpdfreader.R.string.extracting_metadata) + " (" + extractor.progress + "%)");
				}
				break;
			}
			case 19: {
				// ThumbnailRequest: the preview bitmap (or null)
				app.importer.ThumbnailRequest request = (app.importer.ThumbnailRequest) first;
				if (request.listener != null) {
					request.listener.onBitmapReady((android.graphics.Bitmap) second);
				}
				break;
			}
			default:
				throw new IllegalStateException("q0_2 kind " + kind + " has no body");
		}
	}
}
