package app.importer;

import ads.AdsCallback;

import dispatch.UiPoster;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * CopyRequest - класс параметров запроса на запись файла по копии.
 */
public final class CopyRequest {
    /**
     * Receives every follow-up step of CopyFileTask.
     */
    public final UiPoster dispatcher; // Диспетчер задач
    /**
     * Null means there is no screen to update; each UI step checks it first.
     */
    public ActivityCallback view;  // Поле для вызова окна уведомления записи файла
    public String outputDir;  // Директория для записи копии
    public String displayName; // Поле для хранения отображаемого имени файла
    public PdfFile.PdfFileDetail fileDetail; // Поле для хранения параметров файла

    /**
     * The database argument is accepted but not stored.
     */
    public CopyRequest(AdsCallback database, UiPoster dispatcher) {
        this.dispatcher = dispatcher;
    }
}
