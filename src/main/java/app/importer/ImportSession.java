/*
 * Holds the state shared by one import's ImportTask steps: the executors, the screen callback, the
 * PDF files to check and the details found missing among them.
 */
package app.importer;

import java.util.ArrayList;

import app.ui.MainScreenCallback;

import app.executor.UiExecutor;

import concurrent.BackgroundExecutor;

public final class ImportSession {
    public MainScreenCallback callback;
    public final BackgroundExecutor executor;
    public final UiExecutor uiExecutor;
    public final ArrayList files = new ArrayList();
    public final ArrayList scannedFiles = new ArrayList();

    public ImportSession(BackgroundExecutor executor, UiExecutor uiExecutor) {
        this.executor = executor;
        this.uiExecutor = uiExecutor;
    }
}
