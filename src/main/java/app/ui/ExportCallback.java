package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import drawables.DrawableSetter;

import app.importer.PreviewListener;
import app.util.ToastHelper;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Preview and export callbacks; the mode sets what onFinished shows: 0 for the thumbnail spinner,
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
		this.activity.screenPleaseWait.setVisibility(View.GONE);
		// Lock mode 0 unlocks the drawer again after the blocking wait screen.
		this.activity.drawerLayout.setDrawerLockMode(0);
		Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.images_saved, path),
				Toast.LENGTH_LONG).show();
	}

	public final void showSaveError() {
		this.activity.screenPleaseWait.setVisibility(View.GONE);
		this.activity.drawerLayout.setDrawerLockMode(0);
		Toast.makeText(this.activity.getApplicationContext(), R.string.err_select_save, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onFinished() {
		// Despite its name, this runs when work begins and puts the progress UI in place.
		switch (this.mode) {
			case 0: {
				MainActivity activity = this.activity;
				if (!activity.isFinishing()) {
					activity.thumbnailProgress.setVisibility(View.VISIBLE);
					activity.thumbnailImage.setVisibility(View.INVISIBLE);
				}
				return;
			}
			case 2: {
				MainActivity activity = this.activity;
				activity.fileScanTasksPanel.setVisibility(View.VISIBLE);
				// The title is only changed when the first view is the current one.
				if (activity.currentView == 0) {
					activity.setTitleAnimated(activity.getString(R.string.extracting_metadata));
				}
				activity.fileScanTasksCount.setVisibility(View.GONE);
				// Starts the progress text at 0%.
				String text = activity.getString(R.string.extracting_metadata) + " (0%)";
				activity.fileScanTasksDesc.setText(text);
				return;
			}
			default: {
				MainActivity activity = this.activity;
				activity.screenPleaseWait.setVisibility(View.VISIBLE);
				activity.detailsOpenButton.setEnabled(false);
				activity.detailsShareButton.setEnabled(false);
				activity.detailsCopyButton.setEnabled(false);
				activity.detailsEditButton.setEnabled(false);
				activity.detailsDeleteButton.setEnabled(false);
			}
		}
	}

	/**
	 * Hides the wait screen and turns the details buttons back on before sharing, so they come
	 * back whether sharing works or not.
	 */
	public final void shareFile(Uri uri) {
		this.activity.screenPleaseWait.setVisibility(View.GONE);
		MainActivity activity = this.activity;
		activity.detailsOpenButton.setEnabled(true);
		activity.detailsShareButton.setEnabled(true);
		activity.detailsCopyButton.setEnabled(true);
		activity.detailsEditButton.setEnabled(true);
		activity.detailsDeleteButton.setEnabled(true);
		if (uri != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction("android.intent.action.SEND");
			shareIntent.setType("application/pdf");
			shareIntent.putExtra("android.intent.extra.STREAM", uri);
			// Flag 1 grants the receiving app read permission on the URI.
			shareIntent.addFlags(1);
			try {
				activity.startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				ToastHelper.show(activity, R.string.err_share_file, 1);
			}
		} else {
			ToastHelper.show(activity, R.string.err_share_file, 1);
		}
	}

	@Override
	public final void onStarted() {
		MainActivity activity = this.activity;
		if (activity.isFinishing()) return;
		activity.thumbnailProgress.setVisibility(View.GONE);
		activity.thumbnailImage.setVisibility(View.VISIBLE);
		// Shows a generic PDF icon until the bitmap arrives.
		DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_file_pdf, activity.thumbnailImage);
	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		MainActivity activity = this.activity;
		if (activity.isFinishing()) return;
		activity.thumbnailProgress.setVisibility(View.GONE);
		activity.thumbnailImage.setVisibility(View.VISIBLE);
		activity.thumbnailImage.setImageBitmap(bitmap);
	}
}
