package app.tasks;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.ui.ExportCallback;
import ru.quavilio.professionalpdfreader.model.PageImage;

/**
 * The "save the converted images" job: the checked page images of folderPath are copied by
 * app.importer.ImageSaveStep on the worker, and the outcome goes to the listener on the main
 * thread (none while the activity is paused).
 */
public final class ImageSaveTask {
    /**
     * Held weakly so a pending save does not keep the activity alive; get() returns null once it
     * is gone.
     */
    public final WeakReference<Context> contextRef;
    public final Executor worker;
    public final Executor mainThread;
    /**
     * Null while the activity is paused, so no outcome is delivered then.
     */
    public ExportCallback listener;
    public String folderPath;
    public ArrayList<PageImage> images;

    public ImageSaveTask(Context context, Executor worker, Executor mainThread) {
        this.contextRef = new WeakReference<>(context);
        this.worker = worker;
        this.mainThread = mainThread;
    }

    /**
     * Passing null detaches the screen from the outcome.
     */
    public void setSaveCallback(ExportCallback callback) {
        this.listener = callback;
    }
}
