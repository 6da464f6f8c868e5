package tasks;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ui.ExportCallback;

/**
 * The steps of the share job ShareUriTask: 0 runs on the worker and makes the content Uri of the file; 1
 * runs on the main thread and hands it over (or keeps it while no callback is attached).
 */
public final class UriLoadRunnable implements Runnable {
    public final ShareUriTask task;
    public final int step;
    public final Uri uri;

    public UriLoadRunnable(ShareUriTask task, int step) {
        this(task, step, null);
    }

    private UriLoadRunnable(ShareUriTask task, int step, Uri uri) {
        this.task = task;
        this.step = step;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (step == 0) {
            // Posted before the lookup and before step 1, so on an in-order main executor the wait
            // screen comes up before the result.
            task.mainThread.execute(() -> {
                // The wait screen is shown while the Uri is made.
                ExportCallback callback = task.callback;
                if (callback != null) callback.onWorkStarted();
            });
            // A collected context or a missing path gives a null Uri, which is still handed over.
            Context context = (Context) task.contextRef.get();
            Uri result = null;
            if (context != null && task.filePath != null) {
                try {
                    // The authority has to match the provider declared in the manifest; a file
                    // outside its configured paths throws IllegalArgumentException, kept as a null
                    // Uri.
                    result = FileProvider.getUriForFile(context, "ru.quavilio.professionalpdfreader.provider", new File(task.filePath));
                } catch (IllegalArgumentException e) {
                    result = null;
                }
            }
            task.mainThread.execute(new UriLoadRunnable(task, 1, result));
            return;
        }
        // Read at delivery, not at start, so a callback detached meanwhile leaves the Uri pending.
        ExportCallback callback = task.callback;
        if (callback != null) {
            callback.shareFile(uri);
        } else {
            task.pendingUri = uri;
            task.resultPending = true;
        }
    }
}
