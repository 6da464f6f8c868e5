/*
 * Produces a preview bitmap for one ThumbnailRequest. With code 0 on a worker, it posts the
 * started step and then uses the preview cached under filesDir/previews/sha1. When no cached file
 * exists, it opens the PDF and renders one. The bitmap, possibly null, is posted in a
 * ResultRunnable tagged 19. Code 1 reports that there is no preview, and any other code reports
 * the start.
 */
package app.importer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import tasks.ResultRunnable;

import java.io.File;
import java.io.IOException;

import app.preview.PreviewRenderer;
import app.executor.UiExecutor;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.pdf.PdfCore;
import ru.quavilio.professionalpdfreader.App;

public final class ThumbnailTask implements Runnable
{
	public final ThumbnailRequest request;
	public final int code;

	public ThumbnailTask(ThumbnailRequest request, int code)
	{
		this.code = code;
		this.request = request;
	}

	@Override
	public final void run()
	{
		switch (code)
		{
			case 0:
			{
				Context context = request.contextRef.get();
				// A missing context or path posts the no-preview callback and ends the job.
				if (context == null || request.filePath == null)
				{
					UiExecutor executor = request.uiExecutor;
					ThumbnailTask task = new ThumbnailTask(request, 1);
					executor.post(task);
					return;
				}

				// The work-started callback is posted before the bitmap work, so listeners see it ahead
				// of the bitmap.
				UiExecutor executor = request.uiExecutor;
				ThumbnailTask task = new ThumbnailTask(request, 2);
				executor.post(task);

				// The folder comes from the application instance, not from the request's context.
				File previewFolder = new File(App.instance.getFilesDir(), "previews");
				Bitmap bitmap = null;

				boolean folderReady = previewFolder.exists();
				if (!folderReady)
				{
					folderReady = previewFolder.mkdirs();
				}

				if (folderReady)
				{
					File rawFile = new File(request.filePath);
					File previewPath = new File(previewFolder, request.sha1);
					// A cached preview is decoded at the requested size without opening the PDF.
					if (previewPath.exists())
					{
						bitmap = PreviewRenderer.loadPreview(previewPath, request.width, request.height);
					}
					else
					{
						PdfCore pdfCore = null;
						DocumentHandle pdfDoc = null;
						ParcelFileDescriptor pdfFileDesc = null;

						try
						{
							Context contextRef = request.contextRef.get();
							pdfCore = new PdfCore(contextRef);

							File pdfFile = new File(request.filePath);
							Context targetContext = request.contextRef.get();
							pdfFileDesc = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
							pdfDoc = pdfCore.newDocument(pdfFile.getAbsolutePath(), Uri.fromFile(pdfFile), pdfFileDesc, "");

							// A preview file that appears while the document opens is loaded
							// instead of being rendered again.
							if (previewPath.exists())
							{
								bitmap = PreviewRenderer.loadPreview(previewPath, request.width, request.height);
							}
							else
							{
								long size = rawFile.length();
								bitmap = PreviewRenderer.renderPreview(pdfCore, pdfDoc, previewPath.getAbsolutePath(), size);
							}
						}
						catch (Throwable ignored)
						{
						}
						finally
						{
							if (pdfCore != null)
							{
								if (pdfDoc != null)
								{
									pdfCore.closeDocument(pdfDoc);
								}
								else if (pdfFileDesc != null)
								{
									// A document that did not open leaves its descriptor to close.
									try { pdfFileDesc.close(); } catch (IOException ignored) { }
								}
							}
						}
					}
				}

				// The bitmap is null when the folder cannot be made or rendering failed, and it is
				// still posted so the request always gets a result.
				ResultRunnable callbackRunnable = new ResultRunnable(request, 19, bitmap);
				request.uiExecutor.post(callbackRunnable);
				break;
			}
			case 1:
			{
				if (request.listener != null)
				{
					// Code 1, posted when the context or path is missing.
					request.listener.onNoPreview();
				}
				break;
			}
			default:
			{
				if (request.listener != null)
				{
					// Code 2, posted before the bitmap work.
					request.listener.onWorkStarted();
				}
				break;
			}
		}
	}
}
