/*
 * Handles a popup item that toggles a file's bookmark. The popup is dismissed first. The
 * bookmarked flag then picks removal from or addition to the view model's mode 2 list, which is
 * the bookmarks list, and that list is republished through publishList. A short snackbar anchored
 * to the tab layout reports the change.
 */
package app.ui;

import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import com.google.android.material.snackbar.Snackbar;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

public final class BookmarkToggleListener implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow popup;
    public final boolean bookmarked;
    public final PdfFile file;

    public BookmarkToggleListener(final MainActivity activity, final PopupWindow popup,
                                  final boolean bookmarked, final PdfFile file) {
        this.activity = activity;
        this.popup = popup;
        this.bookmarked = bookmarked;
        this.file = file;
    }

    @Override
    public final void onClick(final View v) {
        popup.dismiss();
        if (bookmarked) {
            PdfListViewModel viewModel = activity.viewModel;
            // getList returns the view model's own list, so removing the file here changes its
            // state directly. When the file is absent nothing is removed, yet the list is still
            // republished and the removal message still shows.
            ArrayList<PdfFile> list = viewModel.getList(2);
            if (list != null) {
                list.remove(file);
                viewModel.publishList(2, list);
            }
            Snackbar messageBar = Snackbar.make(activity.main_content, R.string.file_removed_from_bookmarks, Snackbar.LENGTH_SHORT);
            messageBar.setAnchorView(activity.tabLayout);
            messageBar.show();
        } else {
            PdfListViewModel viewModel = activity.viewModel;
            ArrayList<PdfFile> list = viewModel.getList(2);
            if (list != null) {
                // The contains check, which uses PdfFile.equals, keeps a file from being
                // bookmarked twice.
                if (!list.contains(file)) {
                    list.add(file);
                }
                viewModel.publishList(2, list);
            }
            Snackbar messageBar = Snackbar.make(activity.main_content, R.string.file_added_to_bookmarks, Snackbar.LENGTH_SHORT);
            messageBar.setAnchorView(activity.tabLayout);
            messageBar.show();
        }
    }
}
