package app.list;

import androidx.appcompat.widget.AppCompatImageView;

import app.contents.FileActionListener;
import app.contents.FileListPagerAdapter;
import app.ui.ExportCallback;
import app.ui.FileOpenCallback;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Events of the file tabs of the library pager: a row's open, details and menu go to the activity
 * (as FileOpenCallback handles them); a tab's filter start and end mark that pager page, so it
 * shows the search progress, then the result or its placeholder.
 */
public final class FileTabListener implements FileActionListener {
    public final FileListPagerAdapter pager;

    public FileTabListener(FileListPagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public void onMenuClick(int tab, AppCompatImageView view, PdfFile item) {
        // With no listener, the row events are dropped.
        ExportCallback listener = pager.listener;
        if (listener != null) {
            // A new FileOpenCallback is built from the listener's activity for every event.
            new FileOpenCallback(listener.activity).onMenuClick(tab, view, item);
        }
    }

    @Override
    public void onFileClick(PdfFile item, boolean showDetails) {
        ExportCallback listener = pager.listener;
        if (listener != null) {
            new FileOpenCallback(listener.activity).onFileClick(item, showDetails);
        }
    }

    @Override
    public void onFilterStarted(int tab) {
        // tab is the pager position. The string payload goes to that page's bind, so only its
        // search state is updated.
        pager.notifyItemChanged(tab, "SEARCH_STARTED");
    }

    @Override
    public void onFilterFinished(int tab, boolean hasQuery) {
        // Without a query there is no result to show, so only the placeholder is checked.
        pager.notifyItemChanged(tab, hasQuery ? "SEARCH_COMPLETED" : "CHECK_PLACEHOLDER");
    }
}
