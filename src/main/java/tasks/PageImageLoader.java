package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import app.executor.UiExecutor;

import concurrent.BackgroundExecutor;

/**
 * Loads one page image of the image converter grid (app.contents.PageImageViewHolder): run() on
 * the background executor decodes the file at path at about thumbnail size and sets it on the
 * target view on the main thread, if the view is still there.
 */
public final class PageImageLoader implements Runnable {
    /**
     * The longer side of a decoded page thumbnail, in pixels.
     */
    public static final int THUMBNAIL_SIZE = 400;

    public final BackgroundExecutor executor;
    public final UiExecutor dispatcher;
    public String path;
    public WeakReference<ImageView> target;

    public PageImageLoader(BackgroundExecutor executor, UiExecutor dispatcher) {
        this.executor = executor;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again still keeps the longer side at 400 or more; a
        // 3000x2000 page goes 1, 2, 4 (750 px) and stops before 8 (375 px).
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // An unreadable file leaves the sizes at -1, so the sample stays 1 and this decode gives
        // null, which is then set on the view.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        dispatcher.post(() -> {
            // The reference is read on the main thread when the post runs, so a view collected
            // meanwhile is skipped.
            ImageView view = target != null ? target.get() : null;
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
