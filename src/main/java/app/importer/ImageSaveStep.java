/*
 * Runs on a worker thread and reaches the listener only through task.mainThread, posting a start
 * event and then either the target folder path or an error. The listener is read afresh in each
 * posted block, so one that is null by then hears nothing. A file of the same name already in the
 * target folder is overwritten.
 */
package app.importer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.tasks.ImageSaveTask;
import app.ui.ExportCallback;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PageImage;

/**
 * Worker step 0 of ImageSaveTask: copies the checked images from the converter's folder into
 * Pictures/&lt;app name&gt;/&lt;document folder&gt; and reports the target folder, or the failure, to the
 * task's listener on the main thread.
 */
public final class ImageSaveStep implements Runnable {
    public final ImageSaveTask task;
    public final int step;

    public ImageSaveStep(ImageSaveTask task, int step) {
        this.task = task;
        this.step = step;
    }

    @Override
    public void run() {
        task.mainThread.execute(() -> {
            ExportCallback listener = task.listener;
            if (listener != null) listener.onWorkStarted();
        });
        String saved = null;
        Context context = task.contextRef.get();
        // Without a context, a source folder or the image list no copy is tried, saved stays null
        // and showSaveError follows.
        if (context != null && task.folderPath != null && task.images != null) {
            File source = new File(task.folderPath);
            File target = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    context.getString(R.string.app_name)), source.getName());
            try {
                if (!target.isDirectory() && !target.mkdirs()) throw new java.io.IOException("mkdirs " + target);
                // One 64 KiB buffer serves every file.
                byte[] buffer = new byte[65536];
                for (PageImage image : task.images) {
                    try (InputStream in = new FileInputStream(new File(source, image.getFilename()));
                         OutputStream out = new FileOutputStream(new File(target, image.getFilename()))) {
                        int read;
                        while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
                    }
                }
                saved = target.getAbsolutePath();
            } catch (Exception e) {
                // Any failure, also after some images were copied, reports only an error; the
                // copied files stay.
                saved = null;
            }
        }
        // The effectively final copy lets the posted lambda read the result.
        final String path = saved;
        task.mainThread.execute(() -> {
            ExportCallback listener = task.listener;
            if (listener == null) return;
            if (path != null) {
                listener.showImagesSaved(path);
            } else {
                listener.showSaveError();
            }
        });
    }
}
