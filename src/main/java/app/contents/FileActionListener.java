package app.contents;

import androidx.appcompat.widget.AppCompatImageView;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Callbacks from a file list tab: a row's menu icon, a row's open (the file or its details), and
 * the start and end of the tab's filtering.
 */
public interface FileActionListener {

    void onMenuClick(int tab, AppCompatImageView view, PdfFile item);

    void onFileClick(PdfFile item, boolean showDetails);

    void onFilterStarted(int tab);

    void onFilterFinished(int tab, boolean hasQuery);
}
