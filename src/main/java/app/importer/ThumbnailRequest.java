package app.importer;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.ads.AdsCallback;
import app.executor.UiExecutor;

/**
 * Parameters of one preview job; the context is weak so a pending job does not keep an activity
 * alive.
 */
public final class ThumbnailRequest
{
	public final WeakReference<Context> contextRef;
	public final UiExecutor uiExecutor;

	public String fileName;
	public String filePath;

	public int width;
	public int height;

	public PreviewListener listener;

	/**
	 * The ads callback is not stored.
	 */
	public ThumbnailRequest(Context context, AdsCallback adsCallback, UiExecutor uiExecutor)
	{
		this.uiExecutor = uiExecutor;
		contextRef = new WeakReference<>(context);
	}
}
