package app.importer;

import android.graphics.Bitmap;

/**
 * Receives preview progress on the UI thread: the work starting, no preview to make, or the
 * preview bitmap.
 */
public interface PreviewListener
{
	void onWorkStarted();

	void onNoPreview();

	void onBitmapReady(Bitmap bitmap);
}
