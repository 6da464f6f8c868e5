/*
 * Walks folders recursively, filters out hidden and excluded files, and delivers the accepted
 * files to the UI executor in small batches. ScanTask code 1 reads the source flags and path lists
 * here, then calls scanDirectory and addFile from a worker thread. The two share pendingResults
 * under this object's lock. flushTask runs on the main looper and is cancelled and re-armed on
 * each accepted file. Files under an excluded path are recorded in foundFiles, and a ScanTask with
 * code 5 is posted to show their count.
 */
package app.importer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tasks.ResultRunnable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ui.FileOpenCallback;
import app.state.PdfDataStore;
import app.scan.ExtensionFilter;
import app.scan.ScanHelper;
import app.executor.UiExecutor;

import concurrent.BackgroundExecutor;

import ru.quavilio.professionalpdfreader.model.ScannedFile;

public final class FileScanner
{
	/**
	 * Folders that ScanTask walks after the MediaStore query, when useMediaStore is set.
	 */
	public final ArrayList<String> mediaPaths = new ArrayList<>();
	/**
	 * Accepted files waiting for delivery; guarded by this object's lock and emptied by
	 * flushPending.
	 */
	public final ArrayList<ScannedFile> pendingResults;
	public final ArrayList<String> folderPaths;
	public final ArrayList<String> excludedPaths;
	/**
	 * Absolute paths of excluded files counted so far; its size is the excluded total that is
	 * shown and saved.
	 */
	public final ArrayList<String> foundFiles;

	/**
	 * Source flags read by ScanTask code 1; with all three of useMediaStore, scanDownloads and
	 * scanFolders false, the scan stops before touching storage.
	 */
	public boolean useMediaStore;
	public boolean scanDownloads;
	public boolean scanFolders;
	/**
	 * When false, addFile drops files whose own name or immediate parent folder name starts with a
	 * dot.
	 */
	public boolean includeHidden;

	/**
	 * Held weakly so the scanner does not keep the context alive; readers must handle a null
	 * get().
	 */
	public final WeakReference<Context> contextRef;
	public final BackgroundExecutor executor;
	public final UiExecutor uiExecutor;

	public FileOpenCallback callback;

	/**
	 * Bound to the main looper, so the delayed flush runs on the UI thread.
	 */
	public final Handler handler;
	public final ScanTask flushTask;

	public FileScanner(Context context, BackgroundExecutor executor, UiExecutor uiExecutor)
	{
		pendingResults = new ArrayList<>();
		foundFiles = new ArrayList<>();
		folderPaths = new ArrayList<>();
		excludedPaths = new ArrayList<>();

		useMediaStore = true;
		scanDownloads = false;
		scanFolders = false;
		includeHidden = false;

		handler = new Handler(Looper.getMainLooper());
		// A single instance, so removeCallbacks can cancel the flush that is already scheduled.
		flushTask = new ScanTask(this, 0);

		contextRef = new WeakReference<>(context);
		this.executor = executor;
		this.uiExecutor = uiExecutor;

		PdfDataStore appData = PdfDataStore.getInstance();

		// The lists are copied once here, so later changes to the data store do not reach a
		// running scanner.
		folderPaths.addAll(appData.scanFilterList);
		excludedPaths.addAll(appData.scanExcludeList);
	}

	/**
	 * Depth-first walk: entries that are directories are descended into; other entries are
	 * converted to ScannedFile and handed to addFile.
	 */
	public final void scanDirectory(File folder)
	{
		try
		{
			File[] files = folder.listFiles(new ExtensionFilter(ScanHelper.extensions));

			// listFiles gives null for an unreadable path or one that is not a directory; only
			// this branch ends.
			if (files == null)
			{
				return;
			}

			for (File file : files)
			{
				if (file.isDirectory())
				{
					scanDirectory(file);
				}
				else
				{
					String fileName = file.getAbsolutePath();
					ScannedFile scannedFile = ScanHelper.toScannedFile(fileName);
					if (scannedFile == null)
					{
						continue;
					}

					addFile(scannedFile);
				}
			}
		}
		catch (OutOfMemoryError | StackOverflowError error)
		{
		}
	}

	/**
	 * Sends a copy of the pending batch and clears the list, so later additions never change a
	 * batch already posted. Locked, as the worker adds while the delayed flush runs on the main
	 * looper.
	 */
	public final synchronized void flushPending()
	{
		if (pendingResults.isEmpty())
		{
			return;
		}

		ArrayList<ScannedFile> batchCopy = new ArrayList<>(pendingResults);
		pendingResults.clear();
		ResultRunnable runnable = new ResultRunnable(this, 17, batchCopy);
		uiExecutor.post(runnable);
	}

	public final void addFile(ScannedFile other)
	{
		File file = new File(other.detail().getFilepath());
		if (!includeHidden)
		{
			// Example: /sdcard/.cache/a.pdf is dropped because its parent is ".cache", while
			// /sdcard/.x/sub/a.pdf passes, since only the immediate parent is checked.
			if (file.getName().startsWith(".") || (file.getParentFile() != null && file.getParentFile().getName().startsWith(".")))
			{
				return;
			}
		}

		// files under an excluded path are only counted, not reported
		String path = file.getAbsolutePath();
		for (String excludePath : excludedPaths)
		{
			// Substring match: an exclude entry of "/Download" matches "/sdcard/Download/x.pdf".
			if (path.contains(excludePath))
			{
				// A linear scan keeps each excluded path counted once.
				for (String foundFile : foundFiles)
				{
					if (foundFile.equals(file.getAbsolutePath()))
					{
						return;
					}
				}

				foundFiles.add(file.getAbsolutePath());
				ScanTask scanTask = new ScanTask(this, 5);
				uiExecutor.post(scanTask);
				return;
			}
		}

		// results are delivered in batches of three or after a one second pause
		handler.removeCallbacks(flushTask);
		// Same lock as flushPending, which may run on the main looper at the same time.
		synchronized (this)
		{
			pendingResults.add(other);
		}
		// Example: the first and second adds each re-arm a one-second flush; the third reaches
		// size 3 and flushes at once.
		if (pendingResults.size() >= 3)
		{
			flushPending();
		}
		else
		{
			handler.postDelayed(flushTask, 1000L);
		}
	}
}
