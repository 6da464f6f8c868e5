/*
 * Receives file list events for the main activity. File clicks and menu clicks are forwarded to
 * MainActivity's static helpers. The other methods hide the wait screen, report errors or stop the
 * image converter, and the two filter events are accepted and ignored.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import app.contents.FileActionListener;
import converter.ImageConverterTask;
import app.util.ToastHelper;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

public final class FileOpenCallback implements FileActionListener {
	public final MainActivity activity;

	public FileOpenCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFilterStarted(int tab) {
	}

	@Override
	public final void onFilterFinished(int tab, boolean hasQuery) {
	}

	@Override
	public final void onFileClick(PdfFile pdfFile, boolean showDetails) {
		MainActivity activity = this.activity;
		// The flag is raised before the open call, so the opening code already sees it set.
		activity.openedFileFromOuter = true;
		MainActivity.openFileAfterRating(activity, pdfFile, showDetails);
	}

	@Override
	public final void onMenuClick(final int tab, AppCompatImageView menuButton, final PdfFile pdfFile) {
		MainActivity activity = this.activity;
		// Search focus is dropped first, so the edit field no longer holds focus when the menu
		// appears.
		activity.searchEditText.clearFocus();
		MainActivity.showFileMenu(activity, menuButton, pdfFile, tab);
	}

	public final void hideProgress() {
		if (this.activity.isFinishing()) return;

		this.activity.screenPleaseWait.setVisibility(View.GONE);
	}

	public final void showOpenError() {
		ToastHelper.show(this.activity, R.string.err_open_file, Toast.LENGTH_LONG);
		this.activity.handleBackPress(false);
	}

	public final void closeLoader() {
		ImageConverterTask loader = this.activity.imageConverterTask;
		if (loader != null) {
			// Cancels, resets, then clears the field, so a second call finds null and does
			// nothing.
			loader.cancel();

			this.activity.imageConverterTask.reset();
			this.activity.imageConverterTask = null;
		}
	}

	public final void showError(int resId) {
		ToastHelper.show(this.activity, resId, Toast.LENGTH_LONG);
	}
}
