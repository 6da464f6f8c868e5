package converter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import app.executor.UiExecutor;
import app.ui.FileOpenCallback;

import concurrent.BackgroundExecutor;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.ImageConverterSettings;

/**
 * One PDF-to-images job (run by app.importer.RenderTask): what to render, the document's password,
 * a progress dialog, and where the outcome goes.
 */
public final class ImageConverterTask {
    public final WeakReference<Context> contextRef;
    public final BackgroundExecutor executor;
    public final UiExecutor dispatcher;
    public final ProgressBar progressBar;
    public AlertDialog dialog;
    public ImageConverterSettings settings;
    public String password;
    public FileOpenCallback callback;
    /**
     * Set by release(); RenderTask stops before the next page.
     */
    public volatile boolean cancelled;

    public ImageConverterTask(Context context, BackgroundExecutor executor, UiExecutor dispatcher) {
        this.contextRef = new WeakReference<>(context);
        this.executor = executor;
        this.dispatcher = dispatcher;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.please_wait)
                .setView(progressBar)
                .setCancelable(false)
                .create();
    }

    /**
     * Called from the worker: shows done out of total on the dialog.
     */
    public void reportProgress(int done, int total) {
        dispatcher.post(() -> {
            progressBar.setMax(Math.max(total, 1));
            progressBar.setProgress(Math.min(done, progressBar.getMax()));
        });
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stops the job and drops the dialog, the screen and the context.
     */
    public void release() {
        cancelled = true;
        hideDialog();
        dialog = null;
        callback = null;
        contextRef.clear();
    }
}
