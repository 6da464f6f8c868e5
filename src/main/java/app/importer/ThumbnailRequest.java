/*
 * Holds the inputs of one preview job for ThumbnailTask: a weakly held context, the executors, the
 * file's sha1 and path, the target size and the listener.
 */
package app.importer;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.executor.UiExecutor;

import concurrent.BackgroundExecutor;

public final class ThumbnailRequest
{
	public final WeakReference<Context> contextRef;
	public final BackgroundExecutor executor;
	public final UiExecutor uiExecutor;

	/**
	 * sha1 names the cached preview file under filesDir/previews.
	 */
	public String sha1;
	public String filePath;

	public int width;
	public int height;

	public PreviewListener listener;

	public ThumbnailRequest(Context context, BackgroundExecutor executor, UiExecutor uiExecutor)
	{
		this.executor = executor;
		this.uiExecutor = uiExecutor;
		contextRef = new WeakReference<>(context);
	}
}
