package app.importer;

import app.executor.UiExecutor;

import concurrent.BackgroundExecutor;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * CopyRequest - класс параметров запроса на запись файла по копии.
 */
public final class CopyRequest {
    /**
     * Receives every follow-up step of CopyFileTask.
     */
    public final BackgroundExecutor executor;
    public final UiExecutor dispatcher; // Диспетчер задач
    /**
     * Null means there is no screen to update; each UI step checks it first.
     */
    public ActivityCallback callback;  // Поле для вызова окна уведомления записи файла
    public String outputDir;  // Директория для записи копии
    public String sha1; // SHA-1 of the file the copy is added to
    public PdfFile.PdfFileDetail fileDetail; // Поле для хранения параметров файла

    public CopyRequest(BackgroundExecutor executor, UiExecutor dispatcher) {
        this.executor = executor;
        this.dispatcher = dispatcher;
    }
}
