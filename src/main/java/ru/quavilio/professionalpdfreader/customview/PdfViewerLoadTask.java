/*
 * Runs work for PdfViewer, usually posted to a view so it happens on a later pass of the UI loop.
 * Action 0 opens the viewer's PDF file in its PdfView, and any other value jumps the PdfView to
 * currentPage, as the scroll-type toggle does after recreating the view. Loading stops and reports
 * an open error when the activity is finishing, there is no file, there is no binding, or the file
 * path is empty. Otherwise the toolbar actions are locked, the loading screen is shown, and the
 * load is configured with the viewer as every listener.
 */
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
     * Zero loads the file. Every other value only jumps to the current page.
     */
    public final int action;

    /**
     * The viewer that supplies the file, password, page and binding, and that gets every load
     * callback.
     */
    public final PdfViewer viewer;

    public PdfViewerLoadTask(PdfViewer pdfViewer, int actionId) {
        action = actionId;
        viewer = pdfViewer;
    }

    @Override
    public final void run() {
        // Cleared if any precondition fails, which sends control to the error branch instead of
        // loading.
        boolean canLoad = true;
        switch (action) {
            case 0:
                boolean notFinishing = !((Activity) viewer.getContext()).isFinishing();
                PdfFile pdfFile = viewer.pdfFile;
                if ((!notFinishing || pdfFile == null) || viewer.binding == null) {
                    canLoad = false;
                }
                if (canLoad) {
                    // The path depends on the viewer's pageOffset. An empty result is reported as
                    // an open error, the same as a failed precondition.
                    String path = viewer.pdfFile.getPath(viewer.pageOffset);
                    if (TextUtils.isEmpty(path)) {
                        // The callback host may be null, and then the failure is silent.
                        FileOpenCallback fileOpenCallback = viewer.host;
                        if (fileOpenCallback != null) {
                            fileOpenCallback.showOpenError();
                        }
                    } else {
                        ((AppCompatImageView) viewer.binding.toolbar.searchButton).setEnabled(false);
                        ((AppCompatImageView) viewer.binding.toolbar.menuButton).setEnabled(false);
                        ((AppCompatImageView) viewer.binding.toolbar.saveButton).setEnabled(false);
                        ((AppCompatImageView) viewer.binding.toolbar.scrollTypeButton).setEnabled(false);
                        ((AppCompatImageView) viewer.binding.toolbar.infoButton).setEnabled(false);
                        ((AppCompatImageView) viewer.binding.toolbar.selectPageButton).setEnabled(false);
                        // The toolbar buttons above are disabled before the toolbars are shown, so
                        // they are visible but cannot be used while the loading screen is up.
                        viewer.showToolbars();
                        viewer.setScreen(PdfViewer.Screen.LOADING);
                        viewer.binding.main.mainRoot.setVisibility(View.GONE);
                        ((LinearProgressIndicator) viewer.binding.loading.progress).setVisibility(View.VISIBLE);
                        ((TextView) viewer.binding.loading.message).setText(R.string.opening_file_please_wait);
                        PdfView pdfView = viewer.binding.main.pdfView;
                        File file = new File(path);

                        // The PdfView reads the document through a FileSource built on the path.
                        FileSource callback = new FileSource(file);
                        PdfLoadConfig loadConfig = new PdfLoadConfig(pdfView, callback);
                        // The saved password and currentPage are passed in, so a reload such as
                        // the one after a scroll-type change opens on the same page.
                        loadConfig.password = viewer.password;
                        loadConfig.defaultPage = viewer.currentPage;
                        // The viewer itself handles page changes, rendering, errors, load
                        // completion, taps and links.
                        loadConfig.onPageChangeListener = viewer;
                        loadConfig.onRenderListener = viewer;
                        loadConfig.onErrorListener = viewer;
                        loadConfig.onLoadCompleteListener = viewer;
                        loadConfig.enableAntialiasing = true;
                        loadConfig.spacing = 8;
                        loadConfig.onTapListener = viewer;
                        loadConfig.linkListener = viewer;
                        // Starts loading with this configuration. Results come back through the
                        // viewer's listener methods, not through this task.
                        loadConfig.load();
                    }
                } else {
                    FileOpenCallback fileOpenCallback = viewer.host;
                    if (fileOpenCallback != null) {
                        fileOpenCallback.showOpenError();
                    }
                }

                break;
            default:
                // The task posted by action 14 in PdfViewerClickHandler runs this branch after the
                // PdfView is recreated.
                viewer.binding.main.pdfView.jumpTo(viewer.currentPage, false);
                break;
        }
    }
}
