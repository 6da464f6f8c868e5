package app.contents;

import android.view.View;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Reports a file check change; kinds 0 and 2 uncheck, 1 and other kinds check.
 */
public final class FileActionClickListener implements View.OnClickListener {

    public final int kind;

    public final FileActionListener listener;
    public final PdfFile file;

    public FileActionClickListener(
            FileActionListener listener, PdfFile file, int position, int kind) {
        this.kind = kind;

        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        final PdfFile file = this.file;

        switch (this.kind) {
            case 0 -> this.listener.onFileChecked(file, false);
            case 1 -> this.listener.onFileChecked(file, true);
            case 2 -> this.listener.onFileChecked(file, false);
            default -> this.listener.onFileChecked(file, true);
        }
    }
}
