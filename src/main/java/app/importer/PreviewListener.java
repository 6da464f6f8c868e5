package app.importer;

import android.graphics.Bitmap;

/**
 * Receives preview progress on the UI thread.
 */
public interface PreviewListener
{
	void onFinished();

	void onStarted();

	void onBitmapReady(Bitmap bitmap);
}
