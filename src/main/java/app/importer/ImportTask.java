/*
 * Finds PDF file details whose file is gone or empty and removes them from the library list, in
 * two steps that share one ImportSession. Step 0 scans owner.files, collects matches into
 * owner.scannedFiles and posts step 1 to the session's uiExecutor. Step 1 reads that list and
 * updates the screen's view model.
 */
package app.importer;

import java.io.File;
import java.util.ArrayList;

import app.ui.MainScreenCallback;
import app.ui.PdfListViewModel;

import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.ScannedFile;

public final class ImportTask implements Runnable {
    public final int taskId;
    public final ImportSession owner;

    public ImportTask(ImportSession owner, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 0: findMissingFiles(); return;
            default: removeMissingFiles(); return;
        }
    }

    private void findMissingFiles() {
        // 1. Находим недостающие сканы (путь указан, файла на диске нет или размер 0)
        for (PdfFile file : (ArrayList<PdfFile>) owner.files) {
            String sha1 = file.getSha1();
            for (PdfFile.PdfFileDetail detail : file.getDetails()) {
                String filepath = detail.getFilepath();
                File diskFile = new File(filepath);
                // File.length() also returns 0 for a file that does not exist. Either case adds
                // one ScannedFile holding the parent file's SHA-1 and the detail.
                if (!diskFile.exists() || diskFile.length() == 0) {
                    owner.scannedFiles.add(new ScannedFile(sha1, detail));
                }
            }
        }

        // 2. Переходит на UI-поток
        ImportTask next = new ImportTask(owner, 1);
        // Step 1 is posted only after the scan, so scannedFiles is complete when it is read.
        owner.uiExecutor.post(next);
    }

    private void removeMissingFiles() {
        // Удаляет недостающие файлы из списка, если presenter не null
        MainScreenCallback presenter = owner.callback;
        if (presenter != null) {
            ArrayList scannedFiles = owner.scannedFiles;
            PdfListViewModel libraryViewModel = presenter.activity.viewModel;
            // An empty list returns before any view model change or updateFiles call.
            if (scannedFiles.isEmpty()) {
                return;
            }
            libraryViewModel.removeDetailsMatching(0, scannedFiles);
            libraryViewModel.removeDetailsMatching(2, scannedFiles);
            libraryViewModel.removeDetailsMatching(1, scannedFiles);
            // The view model's file list is passed on only after all three removals.
            AppUtils.updateFiles(libraryViewModel.files);
        }
    }
}
