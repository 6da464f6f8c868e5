package opener;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns a Uri handed to the app (ACTION_VIEW, the widget, the system picker) into a local file
 * path on a worker thread. A file Uri is used in place; any other Uri is copied into the app's
 * files/imported directory under its display name. The outcome goes to the attached listener on
 * the main thread; while no listener is attached it is kept and delivered on attach.
 */
public final class UriOpener {
    /**
     * State of the last open. attach replays it to a listener that arrives after the work started
     * or ended.
     */
    public boolean loading;
    public boolean copying;
    public boolean cancelled;
    public boolean completed;
    public boolean failed;
    public String result;
    /** Copy progress in percent, -1 while the size is unknown. */
    public int progress;

    private UriOpenListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void attach(UriOpenListener listener) {
        this.listener = listener;
        if (listener == null) return;
        if (loading) {
            // The screen was (re)created during the copy: it shows the progress again.
            listener.setLoadingProgress(progress);
        } else if (completed) {
            deliver();
        }
    }

    /**
     * Same as openUri.
     */
    public void open(Context context, Uri uri, String mimeType) {
        openUri(context, uri, mimeType);
    }

    public void openUri(Context context, Uri uri, String mimeType) {
        // The worker keeps only the application context, so a screen recreated during a copy is
        // not held by it.
        final Context appContext = context.getApplicationContext();
        // Reset before the task is queued, so an attach in between sees loading and not the
        // previous result.
        loading = true;
        copying = false;
        cancelled = false;
        completed = false;
        failed = false;
        result = null;
        progress = -1;
        if (listener != null) {
            listener.lockOrientationAndShowLoading();
            listener.setLoadingProgress(progress);
        }
        // The single worker thread runs opens one after another, in the order they were requested.
        worker.execute(() -> {
            String path = null;
            try {
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    path = uri.getPath();
                } else {
                    path = copy(appContext, uri);
                }
            } catch (Exception e) {
                // Any exception, including one from the provider, ends as a failed result.
                path = null;
            }
            final String done = path;
            // The outcome is applied and delivered on the main thread.
            handler.post(() -> {
                loading = false;
                copying = false;
                completed = true;
                // A file Uri that points to a missing file or to a directory also counts as
                // failed.
                failed = done == null || !new File(done).isFile();
                result = failed ? null : done;
                // With no listener attached, completed stays true and attach delivers the result
                // later.
                if (listener != null) deliver();
            });
        });
    }

    private void deliver() {
        // Cleared first, so a later attach does not deliver the same result twice.
        completed = false;
        listener.onFileOpenResult(result, !failed);
    }

    private String copy(Context context, Uri uri) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        long size = -1;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
            }
        } catch (Exception e) {
            // Not every provider answers queries: the name then comes from the Uri.
        }
        if (TextUtils.isEmpty(name)) name = uri.getLastPathSegment();
        // Used when neither the provider nor the Uri gives a name.
        if (TextUtils.isEmpty(name)) name = "document.pdf";
        // Keeps only the last path element, so "a/b.pdf" becomes "b.pdf" inside imported.
        name = new File(name).getName();
        File dir = new File(context.getFilesDir(), "imported");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        // Importing another file with the same name overwrites the earlier copy.
        File target = new File(dir, name);
        copying = true;
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) return null;
            byte[] buffer = new byte[65536];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                // Checked once per 64 KiB block read.
                if (cancelled) return null;
                out.write(buffer, 0, read);
                total += read;
                // Progress stays -1 when the size is unknown or zero. Example: 3,000,000 bytes of
                // 10,000,000 gives 30. The product is a long, so large files do not overflow.
                if (size > 0) {
                    final int percent = (int) (total * 100 / size);
                    // Posting only on a change sends at most about 101 updates per copy.
                    if (percent != progress) {
                        progress = percent;
                        handler.post(() -> {
                            if (listener != null) listener.setLoadingProgress(percent);
                        });
                    }
                }
            }
        }
        return target.getAbsolutePath();
    }
}
