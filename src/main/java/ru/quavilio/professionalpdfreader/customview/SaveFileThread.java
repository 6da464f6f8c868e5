/*
 * Saves the open PDF document on a background thread and reports the result on the UI thread. It
 * first switches the viewer to the loading screen. It then saves through the document's core, and
 * on success hashes the file and builds a ScannedFile before calling onOneFileSaved with the
 * result. Each UI step is skipped when the context is null or its activity is finishing.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;

import java.lang.ref.WeakReference;

import document.PdfDocumentImpl;
import reporting.AppUtils;
import ru.quavilio.common.SaveResult;
import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.ScannedFile;

public final class SaveFileThread extends Thread {
    public final PdfViewer viewer;
    public final String filePath, newName, displayName;
    public final boolean overwrite, sharedFlag;
    /**
     * Holds the PDF view weakly; if the view has been collected by the time run checks it, no save
     * is made and no result is posted.
     */
    public final WeakReference viewRef;

    public SaveFileThread(PdfViewer viewer, PdfView view, String filePath, String newName, String displayName, boolean overwrite, boolean sharedFlag) {
        this.viewer = viewer;
        this.viewRef = new WeakReference<>(view);
        this.filePath = filePath;
        this.newName = newName;
        this.displayName = displayName;
        this.overwrite = overwrite;
        this.sharedFlag = sharedFlag;
    }

    @Override
    public void run() {
        if (viewer.getContext() != null && !((Activity)viewer.getContext()).isFinishing()) {
            ((Activity)viewer.getContext()).runOnUiThread(() -> viewer.setScreen(PdfViewer.Screen.LOADING));
        }

        if (viewRef.get() != null && viewer.pdfFile != null) {
            final PdfView view = (PdfView) viewRef.get();
            // saving over the opened file itself passes no target name
            final String fileNamePdf = viewer.pdfFile.getPath(viewer.pageOffset).equals(filePath) ? null : newName;
            // Stays FILE_ERROR when the page index mapper is null or anything in the save throws.
            SaveResult result = SaveResult.FILE_ERROR;
            try {
                PdfDocumentImpl document = (PdfDocumentImpl) view.pageIndexMapper;
                if (document != null) {
                    SaveResult saveResult = document.pdfCore.save(document.pdfDocument, fileNamePdf);
                    if (saveResult == SaveResult.OK) {
                        // The unsaved-changes flag is cleared only after a successful save.
                        view.hasChanges = false;
                    }
                    result = saveResult;
                }
            } catch (Exception e) {}

            ScannedFile scannedFile = null;
            if (result.equals(SaveResult.OK)) {
                // The hash and details are read from filePath, not from the name passed to save.
                final String sha1 = AppUtils.getFileSha1(filePath);
                final PdfFile.PdfFileDetail detail = new PdfFile.PdfFileDetail(filePath);
                scannedFile = new ScannedFile(sha1, detail);
            }

            final SaveResult resultFinal = result;
            final ScannedFile scannedFileFinal = scannedFile;
            if (viewer.getContext() != null && !((Activity)viewer.getContext()).isFinishing())
                ((Activity)viewer.getContext()).runOnUiThread(() -> viewer.onOneFileSaved(resultFinal, scannedFileFinal, sharedFlag));
        }
    }
}
