package tasks;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.android.gms.internal.ads.rt1;

import java.io.File;

import app.ui.ExportCallback;

/**
 * The steps of the share job rt1: 0 runs on the worker and makes the content Uri of the file; 1
 * runs on the main thread and hands it over (or keeps it while no callback is attached).
 */
public final class UriLoadRunnable implements Runnable {
    public final rt1 task;
    public final int step;
    public final Uri uri;

    public UriLoadRunnable(rt1 task, int step) {
        this(task, step, null);
    }

    private UriLoadRunnable(rt1 task, int step, Uri uri) {
        this.task = task;
        this.step = step;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (step == 0) {
            task.c.execute(() -> {
                // The wait screen is shown while the Uri is made.
                ExportCallback callback = task.d;
                if (callback != null) callback.onWorkStarted();
            });
            Context context = (Context) task.g.get();
            Uri result = null;
            if (context != null && task.e != null) {
                try {
                    result = FileProvider.getUriForFile(context, "ru.quavilio.professionalpdfreader.provider", new File(task.e));
                } catch (IllegalArgumentException e) {
                    result = null;
                }
            }
            task.c.execute(new UriLoadRunnable(task, 1, result));
            return;
        }
        ExportCallback callback = task.d;
        if (callback != null) {
            callback.shareFile(uri);
        } else {
            task.f = uri;
            task.a = true;
        }
    }
}
