/*
 * Runs one step of metadata extraction, chosen by code. Code 0 flushes pending items. Code 1 is
 * the worker loop. Code 2 reports the start, and any other code finishes on the UI thread. The
 * worker loop posts code 2 first. For each detail without metadata, it opens the PDF, extracts
 * metadata and saves a preview, then batches the file through the extractor. It ends with a final
 * flush and posts code 3.
 */
package app.importer;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.pdf.PdfCore;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfMetaData;

public final class MetaTask implements Runnable
{
	public final MetaExtractor extractor;
	public final int code;

	public MetaTask(MetaExtractor extractor, int code)
	{
		this.code = code;
		this.extractor = extractor;
	}

	@Override
	public final void run()
	{
		switch (code)
		{
			case 0:
			{
				extractor.flushPending();
				break;
			}
			case 1:
			{
				ArrayList<PdfMetaData> foundList;
				int i;

				// Posted before the loop, so the start callback reaches the UI ahead of any batch.
				MetaTask startTask = new MetaTask(extractor, 2);
				extractor.uiExecutor.post(startTask);

				for (i = 0; i < extractor.files.size(); ++i)
				{
					boolean updated = false;

					PdfFile file = extractor.files.get(i);
					for (PdfFile.PdfFileDetail detail : file.getDetails())
					{
						// Only details still lacking metadata are opened, so a repeated run skips
						// work already done.
						if (!detail.isMetaNotEmpty())
						{
							String sha1 = file.getSha1();
							String fullPath = detail.getFilepath();
							PdfCore pdfCore = null;
							DocumentHandle pdfDoc = null;
							ParcelFileDescriptor pdfFileDesc = null;

							try
							{
								Context context = extractor.contextRef.get();
								// A fresh core for each detail, released in the finally block
								// whether or not extraction succeeded.
								pdfCore = new PdfCore(context);

								File pdfFile = new File(fullPath);
								pdfFileDesc = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

								pdfDoc = pdfCore.newDocument(pdfFile.getAbsolutePath(), Uri.fromFile(pdfFile), pdfFileDesc, "");

								foundList = MetaExtractor.extractMeta(pdfCore, pdfDoc);

								extractor.savePreview(pdfCore, pdfDoc, sha1, fullPath);
							}
							catch (Throwable exception)
							{
								// Any Throwable, including Errors, counts as no metadata for this
								// detail, and the loop moves on.
								foundList = null;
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

							if (foundList == null || foundList.isEmpty())
							{
								continue;
							}

							// A false result from addMeta leaves the file unmarked, so it is not
							// sent.
							if (!detail.addMeta(foundList))
							{
								continue;
							}

							updated = true;
						}
					}

					// A file is queued once, however many of its details changed.
					if (updated)
					{
						// Same batching as the scanner: cancel the timer, add under the
						// extractor's lock, then flush at three items or re-arm a one-second
						// flush.
						extractor.handler.removeCallbacks(extractor.flushTask);
						synchronized (extractor)
						{
							extractor.pendingItems.add(file);
						}

						if (extractor.pendingItems.size() >= 3)
						{
							extractor.flushPending();
						}
						else
						{
							extractor.handler.postDelayed(extractor.flushTask, 1000L);
						}
					}

					// Example: with 4 files the values are 0, 25, 50 and 75, since the index is
					// read before it advances.
					int percent = i * 100 / extractor.files.size();
					extractor.progress = percent;
				}

				// The last batch goes out before the finish step, which drops the pending flush.
				extractor.handler.removeCallbacks(extractor.flushTask);
				extractor.flushPending();
				MetaTask task = new MetaTask(extractor, 3);
				extractor.uiExecutor.post(task);
				break;
			}
			case 2:
			{
				if (extractor.callback != null)
				{
					extractor.callback.onWorkStarted();
				}

				break;
			}
			// Finish step: hides the progress bar and restores the background-tasks text. It then
			// detaches the activity's extractor by cancelling its delayed flush, clearing its
			// context and nulling the field.
			default:
			{
				if (extractor.callback != null)
				{
					MainActivity activity = extractor.callback.activity;
					if (!activity.isFinishing())
					{
						activity.progressBarScanning.setVisibility(View.GONE);
						activity.fileScanTasksTextView.setVisibility(View.VISIBLE);
						activity.fileScanTasksTextDesc.setText(R.string.background_tasks);

						if (activity.metaExtractor != null)
						{
							activity.metaExtractor.handler.removeCallbacks(activity.metaExtractor.flushTask);
							activity.metaExtractor.contextRef.clear();
							activity.metaExtractor = null;
						}

						String title = null;
						// A title is passed only when currentView is 5; otherwise updateTitle
						// receives null.
						if (activity.currentView == 5)
						{
							title = activity.title;
						}

						activity.updateTitle(title);
					}
				}
			}
		}
	}
}
