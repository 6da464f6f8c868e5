/*
 * Handles a click on one of two actions for a single file copy. Action 0 closes the popup and
 * extracts metadata from the copy's path. Any other action closes the popup and prints that path.
 */
package app.ui;

import android.view.View;
import android.widget.PopupWindow;

import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

public final class DetailActionListener implements View.OnClickListener {
    /**
     * This selects the branch in onClick and is fixed at construction.
     */
    public final int action;
    public final MainActivity activity;
    public final PopupWindow popup;
    public final PdfFile.PdfFileDetail detail;

    public DetailActionListener(MainActivity activity, PopupWindow popup, PdfFile.PdfFileDetail detail, int action) {
        this.action = action;
        this.activity = activity;
        this.popup = popup;
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        PdfFile.PdfFileDetail detail = this.detail;
        PopupWindow popup = this.popup;
        MainActivity activity = this.activity;
        // Only 0 is matched, so every other value, including negatives, falls through to printing.
        switch (action) {
            case 0:
                {
                    popup.dismiss();
                    activity.extractMetadata(detail.getFilepath());
                    return;
                }
            default:
                {
                    popup.dismiss();
                    AppUtils.printFile(activity, detail.getFilepath());
                    return;
                }
        }
    }
}
