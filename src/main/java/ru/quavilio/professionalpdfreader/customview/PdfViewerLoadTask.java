package ru.quavilio.professionalpdfreader.customview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;

import selection.PdfLoadConfig;

import source.FileSource;

import app.ui.FileOpenCallback;

import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Runnable-задачи PdfViewer: загрузка PDF-файла в PdfView
 * и возврат к текущей странице.
 */
public final class PdfViewerLoadTask implements Runnable {
    /**
     * Action 0 loads the file. Any other value re-jumps to the current page after the view has
     * been rebuilt.
     */
    public final int action;

    public final PdfViewer viewer;

    public PdfViewerLoadTask(PdfViewer pdfViewer, int actionId) {
        action = actionId;
        viewer = pdfViewer;
    }

    @Override
    public final void run() {
        int action = this.action;
        PdfViewer pdfViewer = this.viewer;
        boolean activity = true;
        switch (action) {
            case 0:
                boolean notFinishing = !((Activity) pdfViewer.getContext()).isFinishing();
                PdfFile pdfFile = pdfViewer.pdfFile;
                // Loading needs a live activity, a chosen file and an inflated binding. If any of
                // these is missing, the host is told the file could not be opened.
                if ((!notFinishing || pdfFile == null) || pdfViewer.binding == null) {
                    activity = false;
                }
                if (activity) {
                    String path = pdfViewer.pdfFile.getPath(pdfViewer.pageOffset);
                    // An empty path for the current pageOffset is reported as an open error, and
                    // no loading screen appears.
                    if (TextUtils.isEmpty(path)) {
                        FileOpenCallback fileOpenCallback = pdfViewer.host;
                        if (fileOpenCallback != null) {
                            fileOpenCallback.showOpenError();
                        }
                    } else {
                        ((AppCompatImageView) pdfViewer.binding.toolbar.searchButton).setEnabled(false);
                        ((AppCompatImageView) pdfViewer.binding.toolbar.menuButton).setEnabled(false);
                        ((AppCompatImageView) pdfViewer.binding.toolbar.saveButton).setEnabled(false);
                        ((AppCompatImageView) pdfViewer.binding.toolbar.scrollTypeButton).setEnabled(false);
                        ((AppCompatImageView) pdfViewer.binding.toolbar.infoButton).setEnabled(false);
                        ((AppCompatImageView) pdfViewer.binding.toolbar.selectPageButton).setEnabled(false);
                        // The toolbar actions are disabled first, then the loading screen (mode 4)
                        // replaces the content while the file opens.
                        pdfViewer.showToolbars();
                        pdfViewer.setScreen(4);
                        pdfViewer.binding.main.mainRoot.setVisibility(View.GONE);
                        ((LinearProgressIndicator) pdfViewer.binding.loading.progress).setVisibility(View.VISIBLE);
                        ((TextView) pdfViewer.binding.loading.message).setText(R.string.opening_file_please_wait);
                        PdfView pdfView = pdfViewer.binding.main.pdfView;
                        File file = new File(path);

                        FileSource callback = new FileSource(file);
                        PdfLoadConfig loadConfig = new PdfLoadConfig(pdfView, callback);
                        loadConfig.password = pdfViewer.password;
                        // Opening at currentPage keeps the reading position across reloads. The
                        // password is passed so protected files can open.
                        loadConfig.defaultPage = pdfViewer.currentPage;
                        loadConfig.onPageChangeListener = pdfViewer;
                        loadConfig.onRenderListener = pdfViewer;
                        loadConfig.onErrorListener = pdfViewer;
                        loadConfig.onLoadCompleteListener = pdfViewer;
                        loadConfig.enableAntialiasing = true;
                        // The spacing between pages is 8.
                        loadConfig.spacing = 8;
                        loadConfig.onTapListener = pdfViewer;
                        loadConfig.linkListener = pdfViewer;
                        loadConfig.load();
                    }
                } else {
                    FileOpenCallback fileOpenCallback2 = pdfViewer.host;
                    if (fileOpenCallback2 != null) {
                        fileOpenCallback2.showOpenError();
                    }
                }

                break;
            default:
                // The jump happens without animation.
                pdfViewer.binding.main.pdfView.jumpTo(pdfViewer.currentPage, false);
                break;
        }
    }
}
