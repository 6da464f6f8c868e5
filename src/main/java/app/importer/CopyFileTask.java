/*
 * Copies a PDF into request.outputDir under a free name and reports the outcome through the
 * request's dispatcher. Several CopyFileTask instances share one request, and each runs the single
 * step picked by taskId. Step 0 does the copy and posts the other steps. Step 1 shows the wait
 * screen, and every other id hides it again and shows an error toast. A finished copy is posted as
 * a ResultRunnable that carries a new file detail for the copied path.
 */
package app.importer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import tasks.ResultRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import app.ui.ActivityStringCallback;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;


public final class CopyFileTask implements Runnable {
    /**
     * Selects the step run() performs. Ids 0, 1 and 2 have their own methods, and any other value,
     * such as the 3 posted after a failed copy, reports a copy error.
     */
    public final int taskId;
    public final CopyRequest request;

    public CopyFileTask(CopyRequest request, int taskId) {
        this.taskId = taskId;
        this.request = request;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 0: copyFile(); return;
            case 1: showWaitScreen(); return;
            case 2: reportMissingInput(); return;
            default: reportCopyError(); return;
        }
    }

    private void copyFile() {

        // The wait screen is posted before any check, so each error exit below posts step 2 or 3,
        // and both of those hide it again.
        request.dispatcher.post(new CopyFileTask(request, 1));

        String filepath = request.fileDetail.getFilepath();
        // A missing SHA-1, source path or target directory ends with the error step.
        if (TextUtils.isEmpty(request.sha1) || TextUtils.isEmpty(filepath) || TextUtils.isEmpty(request.outputDir)) {
            request.dispatcher.post(new CopyFileTask(request, 2));
            return;
        }
        // A dot at the start of the file name or no dot in it means the whole file name is used,
        // e.g. "/d/a.pdf" gives "a" but "/d/.x" and "/d.e/x" give ".x" and "x".
        int dotIndex = filepath.lastIndexOf(".");
        // Only '/' is treated as a directory separator when the base name is cut out.
        String name = dotIndex > filepath.lastIndexOf("/") + 1
                ? filepath.substring(filepath.lastIndexOf("/") + 1, dotIndex)
                : new File(filepath).getName();
        File dir = new File(request.outputDir);
        // The copy always gets a .pdf extension, whatever the source had, e.g. "/d/a.txt" gives
        // "a.pdf".
        File dst = new File(dir, name + ".pdf");
        // Подбор свободного имени вида "имя (N).pdf"
        if (dst.exists()) {
            // Names are tried from 1 upward, e.g. "a.pdf" then "a (1).pdf"; if none is free dst
            // is kept and that file is overwritten.
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                String filename = String.format(Locale.getDefault(), "%s (%d)%s", name, Integer.valueOf(i), ".pdf");
                File newFile = new File(dir, filename);
                if (!newFile.exists()) {
                    dst = newFile;
                    break;
                }
            }
        }
        try {
            FileInputStream in = new FileInputStream(filepath);
            try {
                FileOutputStream out = new FileOutputStream(dst);
                try {
                    // From API 29 the platform's FileUtils.copy does the transfer. Older versions
                    // copy in 1024-byte chunks until read returns -1 at the end of the stream.
                    if (Build.VERSION.SDK_INT >= 29) {
                        android.os.FileUtils.copy(in, out);
                    } else {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = in.read(buffer);
                            if (read > 0) {
                                out.write(buffer, 0, read);
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Throwable error) {
                    try {
                        out.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                out.close();
            } catch (Throwable outerError) {
                try {
                    in.close();
                } catch (Throwable inCloseError) {
                    outerError.addSuppressed(inCloseError);
                }
                throw outerError;
            }
            // Both streams are closed before the result detail is built from the copy's absolute
            // path and the source detail.
            in.close();
            String absolutePath = dst.getAbsolutePath();
            PdfFile.PdfFileDetail fileDetail =
                    new PdfFile.PdfFileDetail(absolutePath, request.fileDetail);
            request.dispatcher.post(new ResultRunnable(request, 14, fileDetail));
        } catch (IOException | SecurityException e) {
            request.dispatcher.post(new CopyFileTask(request, 3));
        }
    }

    private void showWaitScreen() {
        // A null callback skips the UI change. A callback of any type other than
        // ActivityStringCallback fails the cast.
        ActivityCallback callback = request.callback;
        if (callback != null) {
            ((ActivityStringCallback) callback).activity.screenPleaseWait.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles step 2 by hiding the wait screen and showing err_copy_file as a long toast on the
     * application context. Nothing happens without a callback.
     */
    private void reportMissingInput() {
        ActivityCallback callback = request.callback;
        if (callback != null) {
            MainActivity activity = ((ActivityStringCallback) callback).activity;
            activity.screenPleaseWait.setVisibility(View.GONE);
            Context applicationContext = activity.getApplicationContext();
            Toast.makeText(applicationContext, R.string.err_copy_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles step 3 and any unknown id with the same hiding and toast as reportMissingInput, so
     * both failures show the user one message.
     */
    private void reportCopyError() {
        ActivityCallback callback = request.callback;
        if (callback != null) {
            MainActivity activity = ((ActivityStringCallback) callback).activity;
            activity.screenPleaseWait.setVisibility(View.GONE);
            Context applicationContext = activity.getApplicationContext();
            Toast.makeText(applicationContext, R.string.err_copy_file, Toast.LENGTH_LONG).show();
        }
    }
}
