package app.contents;

import androidx.appcompat.widget.AppCompatImageView;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Callbacks from file list rows: the menu icon, a check toggle for a file, and row tap or check
 * toggle by position.
 */
public interface FileActionListener {

    void onMenuClick(int position, AppCompatImageView view, PdfFile item);

    void onFileChecked(PdfFile item, boolean isChecked);

    void onItemClick(int position);

    void onItemChecked(int position, boolean isChecked);
}
