/*
 * Renders each page of a PDF to an image file in a per-document folder under the app's files
 * directory. The work is driven by an ImageConverterTask that holds the context, settings,
 * password, progress and cancel flag. Step 0 does the rendering and posts every later step to the
 * request's dispatcher. Step 3 hands a password prompt to the activity, and all other ids show
 * err_render_file and close the loader. A finished run posts a ResultRunnable with the output
 * folder.
 */
package app.importer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import tasks.ResultRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.ui.FileOpenCallback;

import converter.ImageConverterTask;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.common.PdfEngine;
import ru.quavilio.pdf.PdfCore;
import ru.quavilio.pdf.PdfPasswordException;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.ImageConverterSettings;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.util.Size;

import app.executor.UiExecutor;

public final class RenderTask implements Runnable {
    /**
     * Selects the step: 0 renders, 1 means the context is lost, 2 the folder was not made, 3 a
     * password is needed, 4 the open failed, and any other id means there is no document.
     */
    public final int taskId;
    public final ImageConverterTask request;

    public RenderTask(ImageConverterTask request, int taskId) {
        this.taskId = taskId;
        this.request = request;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 0: renderPages(); return;
            case 1: reportContextLost(); return;
            case 2: reportNoFolder(); return;
            case 3: askPassword(); return;
            case 4: reportOpenError(); return;
            default: reportNoDocument(); return;
        }
    }

    private void renderPages() {
        WeakReference contextRef = (WeakReference) request.contextRef;
        UiExecutor dispatcher = (UiExecutor) request.dispatcher;

        // A context that is already cleared ends the run before any file work and posts step 1.
        if (contextRef.get() == null) {
            dispatcher.post(new RenderTask(request, 1));
            return;
        }
        // Контекст мог быть освобождён между проверками
        if (contextRef.get() == null) {
            return;
        }

        File filesDir = ((Context) contextRef.get()).getFilesDir();
        reporting.AppUtils.prepareDirectory(filesDir.getAbsolutePath() + File.separator + "images");

        String filename = ((ImageConverterSettings) request.settings).pdfFile().getFilename();
        // Pages are written to files/images/<filename>/, e.g. "<filename>/0.png" for the first
        // page rendered as PNG.
        File outputDir = new File(filesDir.getAbsolutePath() + File.separator + "images", filename);

        // An existing folder is reused, so pages already saved there are skipped below. A folder
        // that cannot be created posts step 2.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            dispatcher.post(new RenderTask(request, 2));
            return;
        }

        PdfFile file = ((ImageConverterSettings) request.settings).pdfFile();
        PdfEngine engine = new PdfCore((Context) contextRef.get());

        DocumentHandle document = null;
        ParcelFileDescriptor pfd = null;
        try {
            File firstFile = new File(file.getFirstPath());
            Uri uri = Uri.fromFile(firstFile);
            pfd = ParcelFileDescriptor.open(firstFile, ParcelFileDescriptor.MODE_READ_ONLY);
            document = engine.newDocument(firstFile.getAbsolutePath(), uri, pfd, request.password);
        } catch (Throwable error) {
            // A document that did not open leaves its descriptor to close.
            if (pfd != null) try { pfd.close(); } catch (IOException ignored) { }
            // A password error posts step 3 so the user can be asked. Any other Throwable, Errors
            // included, posts step 4.
            if (error instanceof PdfPasswordException) {
                dispatcher.post(new RenderTask(request, 3));
                return;
            } else {
                dispatcher.post(new RenderTask(request, 4));
                return;
            }
        }
        // pfd is non-null here because the open succeeded without throwing. A null document closes
        // it and posts step 5.
        if (document == null) {
            try { pfd.close(); } catch (IOException ignored) { }
            dispatcher.post(new RenderTask(request, 5));
            return;
        }

        int pdfPageCount = engine.getPageCount(document);
        request.reportProgress(0, pdfPageCount);

        // request.cancelled is read before each page. A cancel therefore stops after the current
        // page, but the document is still closed and the result still posted.
        for (int page = 0; page < pdfPageCount && !request.cancelled; page++) {
            long size = file.getSize();
            // While the context is cleared or the engine reports no pages, pages are skipped
            // without a progress report. This check also keeps the division below from dividing by
            // zero.
            if (contextRef.get() == null || engine.getPageCount(document) == 0) {
                continue;
            }
            int currentPageCount = engine.getPageCount(document);
            try {
                // Names use the zero-based page index, with ".jpg" only for JPEG and ".png" for
                // any other format, e.g. page 0 as JPEG is "0.jpg".
                File imageFile = new File(outputDir, page + (((ImageConverterSettings) request.settings).format() == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png"));
                // Уже сохранённые и слишком большие страницы пропускаются
                if (!imageFile.exists() && size / currentPageCount <= 10485760) {
                    // The size check above uses the average bytes per page: a 30000000-byte file
                    // of 2 pages gives 15000000, which is above 10485760, so none of its pages is
                    // rendered.
                    Size pageSize = engine.getPageSize(document, page);
                    if (pageSize.width > 0 && pageSize.height > 0) {
                        int width = pageSize.width;
                        int height = pageSize.height;
                        // The buffer takes 3 bytes per pixel, e.g. 600 x 800 gives 1440000 bytes.
                        // A product past int range can wrap, and a negative size throws
                        // NegativeArraySizeException, which is caught below as a RuntimeException.
                        byte[] pixelBuffer = new byte[width * height * 3];
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        engine.openPage(document, page);
                        engine.renderPageBitmap(document, bitmap, page, 0, 0, bitmap.getWidth(), bitmap.getHeight(), pixelBuffer);
                        try {
                            // Compression uses the format and quality from the settings. Close
                            // errors are added as suppressed, and any IOException leaves this page
                            // without an image.
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            try {
                                bitmap.compress(((ImageConverterSettings) request.settings).format(),
                                        ((ImageConverterSettings) request.settings).quality(), fos);
                            } catch (Throwable error) {
                                try {
                                    fos.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                                throw error;
                            }
                            fos.close();
                        } catch (IOException e) {
                            // страница пропускается
                        }
                    }
                }
            } catch (OutOfMemoryError | RuntimeException oom) {
                // The page is skipped, on a runtime failure too, so the document is still closed
                // after the loop.
            } finally {
                // Runs for every page that reached the try, whether saved, skipped or failed, and
                // reports its zero-based index against the current page count.
                request.reportProgress(page, currentPageCount);
            }
        }

        // Reached after the loop ends normally or by cancel. Progress is reported as 100 before
        // the output folder is posted.
        engine.closeDocument(document);
        request.reportProgress(100, pdfPageCount);
        dispatcher.post(new ResultRunnable(request, 16, outputDir));
    }

    /**
     * Steps 1, 2, 4 and 5 share this report: err_render_file is shown and the loader closed, and a
     * null callback does nothing.
     */
    private void reportContextLost() {
        FileOpenCallback callback = (FileOpenCallback) request.callback;
        if (callback != null) {
            callback.showError(R.string.err_render_file);
            ((FileOpenCallback) request.callback).closeLoader();
        }
    }

    private void reportNoFolder() {
        FileOpenCallback callback = (FileOpenCallback) request.callback;
        if (callback != null) {
            callback.showError(R.string.err_render_file);
            ((FileOpenCallback) request.callback).closeLoader();
        }
    }

    private void askPassword() {
        // Any open dialog is dismissed and its reference cleared before the password prompt is
        // scheduled.
        Dialog dialog = (AlertDialog) request.dialog;
        if (dialog != null) {
            dialog.dismiss();
            request.dialog = null;
        }
        FileOpenCallback callback = (FileOpenCallback) request.callback;
        if (callback != null) {
            ImageConverterSettings settings = (ImageConverterSettings) request.settings;
            MainActivity activity = callback.activity;
            // The state and settings are stored on the activity for the action posted 500 ms later
            // on its main looper.
            activity.pendingEditorState = 1;
            activity.imageConverterSettings = settings;
            new Handler(activity.getMainLooper()).postDelayed(new tasks.TargetAction(23, callback), 500L);
            ((FileOpenCallback) request.callback).closeLoader();
        }
    }

    private void reportOpenError() {
        FileOpenCallback callback = (FileOpenCallback) request.callback;
        if (callback != null) {
            callback.showError(R.string.err_render_file);
            ((FileOpenCallback) request.callback).closeLoader();
        }
    }

    private void reportNoDocument() {
        FileOpenCallback callback = (FileOpenCallback) request.callback;
        if (callback != null) {
            callback.showError(R.string.err_render_file);
            ((FileOpenCallback) request.callback).closeLoader();
        }
    }
}
