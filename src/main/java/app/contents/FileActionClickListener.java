/*
 * Click handler for a file row that sends its fixed PdfFile to FileActionListener.onFileClick,
 * with the kind given at construction choosing the showDetails flag.
 */
package app.contents;

import android.view.View;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Opens a file from its row: kinds 0 and 2 open the file itself, 1 and other kinds its details.
 */
public final class FileActionClickListener implements View.OnClickListener {

    public final int kind;

    public final FileActionListener listener;
    public final PdfFile file;

    public FileActionClickListener(
            FileActionListener listener, PdfFile file, int tab, int kind) {
        this.kind = kind;

        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        final PdfFile file = this.file;

        // kind is final, so a given listener always sends the same flag for its file, e.g. kind 2
        // always opens the file itself.
        switch (this.kind) {
            case 0 -> this.listener.onFileClick(file, false);
            case 1 -> this.listener.onFileClick(file, true);
            case 2 -> this.listener.onFileClick(file, false);
            default -> this.listener.onFileClick(file, true);
        }
    }
}
