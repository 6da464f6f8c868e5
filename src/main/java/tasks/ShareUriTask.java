package tasks;

import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import app.ui.ExportCallback;

/**
 * The app's "share a file" job: tasks.UriLoadRunnable turns the file path into a content Uri of
 * the app's FileProvider on the worker and hands it to the callback on the main thread. When no
 * callback is attached (the activity is paused) the Uri waits in pendingUri with resultPending
 * set, and MainActivity.onResume delivers it.
 */
public final class ShareUriTask {
    /** A result waits in pendingUri. */
    public boolean resultPending;
    public final Executor worker;
    public final Executor mainThread;
    public ExportCallback callback;
    public String filePath;
    /**
     * resultPending separates a waiting null Uri, when none could be made, from no result at all.
     */
    public Uri pendingUri;
    /**
     * The context is held weakly; once it is collected, step 0 hands over a null Uri.
     */
    public WeakReference contextRef;

    public ShareUriTask(Executor worker, Executor mainThread) {
        this.worker = worker;
        this.mainThread = mainThread;
    }
}
