/*
 * Reacts to a finished media scan for a removed file copy. On the UI thread, it drops that copy,
 * keyed by its SHA-1, from view model lists 0, 1 and 2. If the activity shows a document, the copy
 * is removed from it as well. The details screen is then refreshed, or left through
 * handleBackPress when no copies remain.
 */
package app.ui;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MainActivity activity;
    public final PdfFile.PdfFileDetail detail;
    public final String sha1;

    public MediaScanListener(String sha1, MainActivity activity, PdfFile.PdfFileDetail detail) {
        this.activity = activity;
        this.detail = detail;
        this.sha1 = sha1;
    }

    @Override
    public final void onScanCompleted(String scannedPath, Uri uri) {
        PdfFile.PdfFileDetail detail = this.detail;
        String sha1 = this.sha1;
        Activity activity = this.activity;
        // The scanned path and URI are not used; all updates are posted through runOnUiThread.
        activity.runOnUiThread(() -> {
            // The removed copy leaves the three lists and the details
            // screen; a document without copies left closes its details.
            MainActivity main = this.activity;
            main.viewModel.removeDetail(0, sha1, detail);
            main.viewModel.removeDetail(1, sha1, detail);
            main.viewModel.removeDetail(2, sha1, detail);
            PdfFile shown = main.entry_document;
            if (shown != null) {
                shown.removeDetail(detail);
                if (shown.isEmptyDetails()) {
                    main.handleBackPress(false);
                } else {
                    main.populateFileDetails();
                }
            }
        });
    }
}
