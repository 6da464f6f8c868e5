/*
 * Searches a PDF view for a query page by page and hands each match to the viewer. With code 0, on
 * a worker, each match becomes a PdfSearchPage posted to the viewer activity's UI thread in a
 * ResultRunnable tagged 12, and code 1 is posted when all pages are done. Any other code detaches
 * the job from the viewer.
 */
package app.importer;

import android.app.Activity;

import tasks.ResultRunnable;

import java.util.ArrayList;
import java.util.List;

import app.search.SearchJob;
import app.executor.UiExecutor;

import ru.quavilio.common.WordMatch;
import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.model.PdfSearchPage;

public final class SearchTask implements Runnable
{
	public final SearchJob search;
	public final int code;

	public SearchTask(SearchJob search, int code)
	{
		this.code = code;
		this.search = search;
	}

	@Override
	public final void run()
	{
		switch (code)
		{
			case 0:
			{
				int totalPages = 0;
				// A view that is gone or closed gives zero pages, and then no finish step is
				// posted.
				if (search.viewRef.get() != null)
				{
					if (!((PdfView) search.viewRef.get()).closed)
					{
						totalPages = ((PdfView) search.viewRef.get()).getPageCount();
					}
				}

				if (totalPages > 0)
				{
					for (int i = 0; i < totalPages; ++i)
					{
						// The weak reference is read again for each page, so pages are skipped
						// once the view is collected.
						if (search.viewRef.get() != null)
						{
							List<WordMatch> results = null;
							try
							{
								results = ((PdfView) search.viewRef.get()).searchPage(i, search.query);
							}
							catch (IllegalStateException | NullPointerException e)
							{
								e.printStackTrace();
							}

							if (results != null && !results.isEmpty())
							{
								for (WordMatch found : results)
								{
									PdfSearchPage foundItem = new PdfSearchPage(i, search.query, found);
									SearchCallback listener = (SearchCallback) search.callback;
									if (listener != null)
									{
										ArrayList searchResults = ((PdfViewer) listener.host).searchResults;
										// The viewer's searchResults lock is held while the
										// activity is checked and the match is posted.
										synchronized (searchResults)
										{
											// Matches are dropped once the activity is finishing.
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

					UiExecutor uiExecutor = search.executor;
					SearchTask command = new SearchTask(search, 1);
					uiExecutor.post(command);
				}
				break;
			}
			default:
			{
				SearchCallback listener = (SearchCallback) search.callback;
				if (listener != null)
				{
					// Detach: clears the job's callback and view reference and nulls the viewer's
					// field, so the job holds no view.
					SearchJob task = ((PdfViewer) listener.host).searchTask;
					if (task != null)
					{
						task.callback = null;
						task.viewRef.clear();
						((PdfViewer) listener.host).searchTask = null;
					}
				}

				break;
			}
		}
	}
}
