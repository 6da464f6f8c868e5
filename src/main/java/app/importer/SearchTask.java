package app.importer;

import android.app.Activity;

import tasks.ResultRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdsCallback;
import app.search.DialogViewBinding;
import app.executor.UiExecutor;

import ru.quavilio.common.WordMatch;
import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.model.PdfSearchPage;

/**
 * Code 0 searches every page of the view in the background; any other code detaches the finished
 * search from its viewer.
 */
public final class SearchTask implements Runnable
{
	public final DialogViewBinding searchTask;
	public final int code;

	public SearchTask(DialogViewBinding searchTask, int code)
	{
		this.code = code;
		this.searchTask = searchTask;
	}

	@Override
	public final void run()
	{
		switch (code)
		{
			case 0:
			{
				int totalPages = 0;
				// The view is held weakly; each page re-reads it, so a closed or collected view
				// stops further results.
				if (((WeakReference) searchTask.viewRef).get() != null)
				{
					if (!((PdfView) ((WeakReference) searchTask.viewRef).get()).closed)
					{
						totalPages = ((PdfView) ((WeakReference) searchTask.viewRef).get()).getPageCount();
					}
				}

				// A missing, closed or empty document posts no finish step, so cleanup with code 1
				// does not run.
				if (totalPages > 0)
				{
					for (int i = 0; i < totalPages; ++i)
					{
						if (((WeakReference) searchTask.viewRef).get() != null)
						{
							List<WordMatch> results = null;
							try
							{
								results = ((PdfView) ((WeakReference) searchTask.viewRef).get()).searchPage(i, (String) searchTask.query);
							}
							catch (IllegalStateException | NullPointerException e)
							{
								e.printStackTrace();
							}

							if (results != null && !results.isEmpty())
							{
								for (WordMatch found : results)
								{
									PdfSearchPage foundItem = new PdfSearchPage(i, (String) searchTask.query, found);
									AdsCallback listener = (AdsCallback) searchTask.callback;
									if (listener != null)
									{
										ArrayList searchResults = ((PdfViewer) listener.host).searchResults;
										// Results are posted while locked on the viewer's result
										// list, and only to an activity that is not finishing.
										synchronized (searchResults)
										{
											if (((PdfViewer) listener.host).getContext() != null && !((Activity) ((PdfViewer) listener.host).getContext()).isFinishing())
											{
												ResultRunnable command = new ResultRunnable(listener, 12, foundItem);
												((Activity) ((PdfViewer) listener.host).getContext()).runOnUiThread(command);
											}
										}
									}
								}
							}
						}
					}

					UiExecutor uiExecutor = (UiExecutor) searchTask.executor;
					SearchTask command = new SearchTask(searchTask, 1);
					uiExecutor.post(command);
				}
				break;
			}
			default:
			{
				AdsCallback listener = (AdsCallback) searchTask.callback;
				if (listener != null)
				{
					DialogViewBinding task = ((PdfViewer) listener.host).searchTask;
					if (task != null)
					{
						// Clearing the callback and view reference lets the viewer and document be
						// collected.
						task.callback = null;
						((WeakReference) task.viewRef).clear();
						((PdfViewer) listener.host).searchTask = null;
					}
				}

				break;
			}
		}
	}
}
