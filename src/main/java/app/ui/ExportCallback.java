/*
 * Drives the main activity's progress and result UI around background work on a PDF. onWorkStarted
 * shows a spinner, a scan panel or the blocking wait screen, and the other methods undo that state
 * as results arrive. Thumbnail results swap the spinner for the preview image, and save results
 * hide the wait screen and show a toast. shareFile re-enables the detail buttons before sending
 * the file to another app.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import drawables.DrawableSetter;

import app.importer.PreviewListener;
import app.util.ToastHelper;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Preview and export callbacks; the mode sets what onWorkStarted shows: 0 for the thumbnail spinner,
 * 2 for the metadata scan panel, others for the wait screen.
 */
public final class ExportCallback implements PreviewListener {
	public final int mode;
	public final MainActivity activity;

	public ExportCallback(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	public final void showImagesSaved(final String path) {
		// The path fills the images_saved string, so the toast names where the images went.
		this.activity.screenPleaseWait.setVisibility(View.GONE);
		// Unlocks the drawer again after the blocking wait screen.
		this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.images_saved, path),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Same teardown as showImagesSaved, with a fixed error toast instead of the path.
	 */
	public final void showSaveError() {
		this.activity.screenPleaseWait.setVisibility(View.GONE);
		this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		Toast.makeText(this.activity.getApplicationContext(), R.string.err_select_save, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onWorkStarted() {
		// Runs when work begins and puts the progress UI in place.
		switch (this.mode) {
			case 0: {
				MainActivity activity = this.activity;
				if (!activity.isFinishing()) {
					activity.progressBarRetrievingDetails.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the preview's space in the layout while the
					// spinner shows.
					activity.previewImage.setVisibility(View.INVISIBLE);
				}
				return;
			}
			case 2: {
				MainActivity activity = this.activity;
				activity.progressBarScanning.setVisibility(View.VISIBLE);
				// The title only changes while view 0 is current, so other screens keep their own
				// title.
				if (activity.currentView == 0) {
					activity.setTitleAnimated(activity.getString(R.string.extracting_metadata));
				}
				activity.fileScanTasksTextView.setVisibility(View.GONE);
				// The progress text starts from 0% and replaces whatever text the description view
				// held before.
				String text = activity.getString(R.string.extracting_metadata) + " (0%)";
				activity.fileScanTasksTextDesc.setText(text);
				return;
			}
			default: {
				MainActivity activity = this.activity;
				activity.screenPleaseWait.setVisibility(View.VISIBLE);
				// The five detail buttons stay disabled until shareFile turns them back on, so no
				// second action can start during the work.
				activity.btnDetail.setEnabled(false);
				activity.detailsShareButton.setEnabled(false);
				activity.detailsCopyButton.setEnabled(false);
				activity.detailsEditButton.setEnabled(false);
				activity.detailsDeleteButton.setEnabled(false);
			}
		}
	}

	public final void shareFile(Uri uri) {
		this.activity.screenPleaseWait.setVisibility(View.GONE);
		MainActivity activity = this.activity;
		activity.btnDetail.setEnabled(true);
		activity.detailsShareButton.setEnabled(true);
		activity.detailsCopyButton.setEnabled(true);
		activity.detailsEditButton.setEnabled(true);
		activity.detailsDeleteButton.setEnabled(true);
		// A null URI and a device with no app for ACTION_SEND both end in the same err_share_file
		// toast.
		if (uri != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction("android.intent.action.SEND");
			shareIntent.setType("application/pdf");
			shareIntent.putExtra("android.intent.extra.STREAM", uri);
			// The receiving app gets read permission on the URI.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				activity.startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				ToastHelper.show(activity, R.string.err_share_file, Toast.LENGTH_LONG);
			}
		} else {
			ToastHelper.show(activity, R.string.err_share_file, Toast.LENGTH_LONG);
		}
	}

	@Override
	public final void onNoPreview() {
		MainActivity activity = this.activity;
		// A closing activity is left untouched; otherwise the spinner gives way to a generic PDF
		// icon.
		if (activity.isFinishing()) return;
		activity.progressBarRetrievingDetails.setVisibility(View.GONE);
		activity.previewImage.setVisibility(View.VISIBLE);
		DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_file_pdf, activity.previewImage);
	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		MainActivity activity = this.activity;
		// Same swap as onNoPreview, but showing the rendered bitmap.
		if (activity.isFinishing()) return;
		activity.progressBarRetrievingDetails.setVisibility(View.GONE);
		activity.previewImage.setVisibility(View.VISIBLE);
		activity.previewImage.setImageBitmap(bitmap);
	}
}
