package converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import app.ui.FileOpenCallback;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.ImageConverterSettings;

/**
 * The "PDF to images" job (run by app.importer.RenderTask): what to convert (settings, password),
 * where to report (callback, on the main thread through dispatcher) and its progress dialog. The
 * dialog is hidden while the activity is paused and shown again on resume.
 */
public final class ImageConverterTask {
    public final WeakReference<Context> contextRef;
    public final Executor executor;
    public final Executor dispatcher;
    public FileOpenCallback callback;
    public AlertDialog dialog;
    public ImageConverterSettings settings;
    public String password;
    /**
     * Volatile because the main thread sets it while the worker reads it between pages.
     */
    public volatile boolean cancelled;
    private final ProgressBar progressBar;

    public ImageConverterTask(Activity activity, Executor executor, Executor dispatcher) {
        this.contextRef = new WeakReference<>(activity);
        this.executor = executor;
        this.dispatcher = dispatcher;
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        // Not cancelable, so only the job itself or the screen can close the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.please_wait)
                .setView(progressBar)
                .setCancelable(false)
                .create();
    }

    /** Called on the worker: page of pageCount pages done (or 100 at the end). */
    public void reportProgress(int page, int pageCount) {
        dispatcher.execute(() -> {
            // A count of zero or less leaves the bar indeterminate.
            if (pageCount <= 0) return;
            progressBar.setIndeterminate(false);
            progressBar.setMax(pageCount);
            // Clamped to the maximum, e.g. 100 reported for 12 pages shows 12 of 12.
            progressBar.setProgress(Math.min(page, pageCount));
        });
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Stops the job and detaches it from the screen: no more reports, no dialog. */
    public void release() {
        cancelled = true;
        callback = null;
        // After this, hideDialog finds no dialog and does nothing.
        dialog = null;
        contextRef.clear();
    }

    /** Stops the conversion after the page in work. */
    public void cancel() {
        cancelled = true;
    }

    public void reset() {
        // Must come before release, which drops the dialog reference so it could no longer be
        // dismissed.
        hideDialog();
        release();
    }
}
