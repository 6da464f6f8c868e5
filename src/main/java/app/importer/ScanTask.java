/*
 * Runs one step of a file scan, chosen by code. Code 0 flushes pending results. Code 1 is the
 * worker scan. Codes 2 to 4 update the activity's UI, and any other code shows the excluded count.
 * The worker posts code 2 and stops when no source is selected. Otherwise it posts code 3, then
 * queries MediaStore and walks mediaPaths, or else walks Downloads when that flag is set. Chosen
 * folders are walked only without MediaStore. Finally it saves the excluded total, flushes the
 * last batch and posts code 4.
 */
package app.importer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.util.ToastHelper;
import prefs.AppPreferences;
import app.scan.ScanHelper;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.ScannedFile;

public final class ScanTask implements Runnable
{
	public final FileScanner scanner;
	public final int code;

	public ScanTask(FileScanner scanner, int code)
	{
		this.code = code;
		this.scanner = scanner;
	}

	@Override
	public final void run()
	{
		switch (code)
		{
			case 0:
			{
				scanner.flushPending();
				break;
			}
			case 1:
			{
				if (!scanner.useMediaStore && !scanner.scanDownloads && !scanner.scanFolders)
				{
					scanner.uiExecutor.post(new ScanTask(scanner, 2));
					break;
				}

				// Posted before any storage access, so the running state shows first.
				scanner.uiExecutor.post(new ScanTask(scanner, 3));
				if (scanner.useMediaStore)
				{
					Context context = scanner.contextRef.get();
					Cursor cursor = null;
					if (context != null)
					{
						ArrayList<String> mimeTypes = new ArrayList<>();
						// Only the first configured extension is used; its dot is stripped before
						// the MIME lookup.
						String ext = ScanHelper.extensions[0].replace(".", "");
						String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
						if (mime != null)
							mimeTypes.add(mime);

						Uri collection = MediaStore.Files.getContentUri("external");
						String[] projection = {
								MediaStore.Files.FileColumns.DATA
						};

						// The selection has one "mime_type=?" clause per MIME type, joined by OR,
						// matching selectionArgs one to one.
						StringBuilder selection = new StringBuilder();
						selection.append("mime_type");
						selection.append("=?");

						for (int i = 1; i < mimeTypes.size(); i++)
						{
							selection.append(" OR ");
							selection.append("mime_type");
							selection.append("=?");
						}

						String[] selectionArgs = new String[mimeTypes.size()];
						mimeTypes.toArray(selectionArgs);

						// Newest modified first, so files reach addFile in that order.
						String sortOrder = " " + MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
						try
						{
							// A failed query leaves the cursor null; the row loop is skipped and
							// the mediaPaths walk still runs.
							cursor = context.getContentResolver().query(collection, projection, selection.toString(), selectionArgs, sortOrder);
						}
						catch (Exception e)
						{
						}
					}

					if (cursor != null)
					{
						// Try-with-resources closes the cursor even when a row throws; such an
						// exception ends the row loop.
						try (Cursor openCursor = cursor)
						{
							while (cursor.moveToNext())
							{
								String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
								ScannedFile file = ScanHelper.toScannedFile(fileName);
								if (file == null)
								{
									continue;
								}

								scanner.addFile(file);
							}
						}
						catch (Exception e)
						{
						}
					}

					for (String mediaFolder : scanner.mediaPaths)
					{
						scanner.scanDirectory(new File(mediaFolder));
					}
				}
				else if (scanner.scanDownloads)
				{
					// Downloads are walked only when MediaStore is off.
					scanner.scanDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
				}
				// The walk above covers every storage volume, Downloads and the chosen folders among
				// them; without it the chosen folders are walked as well as Downloads.
				if (scanner.scanFolders && !scanner.useMediaStore)
				{
					for (String folderPath : scanner.folderPaths)
					{
						scanner.scanDirectory(new File(folderPath));
					}
				}

				// The excluded count is stored as a preference before the finish step runs.
				AppPreferences.getInstance().setInt(scanner.foundFiles.size(), "PREF_FILE_SCAN_EXCLUDED_TOTAL");
				// The last batch goes out before the finish step, which drops the pending flush.
				scanner.handler.removeCallbacks(scanner.flushTask);
				scanner.flushPending();
				// Posted after the final flush, so the finish step follows the last batch on the
				// UI executor.
				scanner.uiExecutor.post(new ScanTask(scanner, 4));
				break;
			}
			case 2:
			{
				if (scanner.callback != null)
				{
					MainActivity activity = scanner.callback.activity;
					if (!activity.isFinishing())
					{
						// Code 2: no source was selected, so the button goes back to start and the
						// background-tasks text returns.
						ToastHelper.showToast(activity, R.string.no_scan_area_selected, Toast.LENGTH_LONG);
						activity.fileScanStartStopButton.setText(R.string.start_scanning);
						activity.fileScanTasksTextView.setVisibility(View.VISIBLE);
						activity.fileScanTasksTextDesc.setText(R.string.background_tasks);
					}
				}

				break;
			}
			case 3:
			{
				if (scanner.callback != null)
				{
					MainActivity activity = scanner.callback.activity;
					if (!activity.isFinishing())
					{
						// Code 3: the button switches to stop, and the progress bar replaces the
						// tasks text; the title changes only on view 0.
						activity.fileScanStartStopButton.setText(R.string.stop_scanning);
						activity.fileScanTasksTextView.setVisibility(View.GONE);
						activity.fileScanTasksTextDesc.setText(R.string.scan_running);
						activity.progressBarScanning.setVisibility(View.VISIBLE);

						if (activity.currentView == 0)
						{
							activity.setTitleAnimated(activity.getString(R.string.scanning_files));
						}

						// With no files listed yet, the search button, toolbar menu and pro button
						// are disabled. Pager items 3 and 0 then get a "SEARCH_STARTED" payload.
						if (activity.viewModel.files.isEmpty())
						{
							activity.searchButton.setEnabled(false);
							activity.toolbarMenu.setEnabled(false);
							activity.proVersionButton.setEnabled(false);

							RecyclerView.Adapter adapter = activity.fileListPagerAdapter;
							adapter.notifyItemChanged(3, "SEARCH_STARTED");
							adapter.notifyItemChanged(0, "SEARCH_STARTED");
						}
						else
						{
							activity.searchButton.setEnabled(true);
							activity.toolbarMenu.setEnabled(true);
							activity.proVersionButton.setEnabled(true);
						}
					}
				}

				break;
			}
			case 4:
			{
				if (scanner.callback != null)
				{
					MainActivity activity = scanner.callback.activity;
					if (!activity.isFinishing())
					{
						// Code 4: the finished scan hands control back through
						// restartBackgroundScan.
						activity.restartBackgroundScan();
					}
				}

				break;
			}
			default:
			{
				if (scanner.callback != null)
				{
					// Reached from addFile with code 5; reads the current size on the UI thread,
					// so it shows the count at that moment.
					int value = scanner.foundFiles.size();

					MainActivity activity = scanner.callback.activity;
					if (!activity.isFinishing())
					{
						activity.fileScanExcludedTotalTextView.setText(String.valueOf(value));
					}
				}
			}
		}
	}
}
