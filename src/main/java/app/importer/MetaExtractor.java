/*
 * Reads the metadata of PDF files and writes preview images for them, then batches the updated
 * files to the UI executor. MetaTask code 1 drives the work on a worker thread: it iterates files,
 * calls extractMeta and savePreview, and adds changed files to pendingItems. flushPending and the
 * delayed flushTask, a MetaTask with code 0 on the main looper, share pendingItems under this
 * object's lock. progress holds the worker's last percentage.
 */
package app.importer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import tasks.ResultRunnable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import app.ui.ExportCallback;
import app.preview.PreviewRenderer;
import app.executor.UiExecutor;

import concurrent.BackgroundExecutor;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.pdf.PdfCore;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;

public final class MetaExtractor
{
	public final WeakReference<Context> contextRef;
	/**
	 * Input list iterated by MetaTask; pendingItems holds the files whose details gained metadata
	 * and are not yet posted.
	 */
	public final ArrayList<PdfFile> files;
	public final ArrayList<PdfFile> pendingItems;
	public final BackgroundExecutor executor;
	public final UiExecutor uiExecutor;

	public final Handler handler;
	public final MetaTask flushTask;

	public ExportCallback callback;
	/**
	 * Percentage written by the worker after each file.
	 */
	public int progress;

	public MetaExtractor(Context context, BackgroundExecutor executor, UiExecutor uiExecutor)
	{
		pendingItems = new ArrayList<>();
		files = new ArrayList<>();
		progress = 0;

		handler = new Handler(Looper.getMainLooper());
		flushTask = new MetaTask(this, 0);

		contextRef = new WeakReference<>(context);
		this.executor = executor;
		this.uiExecutor = uiExecutor;
	}

	/**
	 * Returns one entry per metadata key, sorted by key, e.g. keys Title and Author give Author
	 * then Title. A null document or any exception gives an empty list, which callers treat as
	 * nothing found.
	 */
	public static ArrayList<PdfMetaData> extractMeta(PdfCore core, DocumentHandle doc)
	{
		if (doc == null)
		{
			return new ArrayList<>();
		}

		try
		{
			ArrayList<PdfMetaData> metaList = new ArrayList<>();
			// The keys are copied into a new list so that sorting never touches the core's
			// collection.
			ArrayList<String> keyList = new ArrayList<>(core.getMetaAllKeys(doc));
			Collections.sort(keyList);

			for (String key : keyList)
			{
				String metaValue = core.getMetaText(doc, key);
				metaList.add(new PdfMetaData(key, metaValue));
			}

			return metaList;
		}
		catch (Exception ignored)
		{
			return new ArrayList<>();
		}
	}

	/**
	 * Renders the preview into filesDir/previews under the name sha1, and returns quietly if that
	 * folder cannot be created.
	 */
	public final void savePreview(PdfCore core, DocumentHandle doc, String sha1, String filePath)
	{
		Context context = contextRef.get();
		File previewFolder = new File(context.getFilesDir(), "previews");
		if (!previewFolder.exists())
		{
			if (!previewFolder.mkdirs())
			{
				return;
			}
		}

		File pdfFile = new File(filePath);
		long fileSize = pdfFile.length();

		File previewPath = new File(previewFolder, sha1);
		Bitmap bitmap = PreviewRenderer.renderPreview(core, doc, previewPath.getAbsolutePath(), fileSize);
		// Only the file written by the renderer matters here, so the returned bitmap is recycled
		// at once to free its pixels.
		if (bitmap != null)
		{
			if (!bitmap.isRecycled())
			{
				bitmap.recycle();
			}
		}
	}

	/**
	 * Posts a copy of the batch and clears the list so the UI receives a stable snapshot. Locked,
	 * as the worker adds to the list while the delayed flush runs on the main looper.
	 */
	public final synchronized void flushPending()
	{
		if (pendingItems.isEmpty())
		{
			return;
		}

		ArrayList<PdfFile> batchCopy = new ArrayList<>(pendingItems);
		pendingItems.clear();

		// The snapshot is posted on the UI executor, wrapped in a ResultRunnable tagged 18.
		ResultRunnable command = new ResultRunnable(this, 18, batchCopy);
		uiExecutor.post(command);
	}
}
