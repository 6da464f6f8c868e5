package app.ui;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import scanning.ScanResultRunnable;

import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Receives the media scanner result on a scanner thread and passes the URI to the UI thread.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MainActivity activity;
    public final PdfFile.PdfFileDetail detail;
    public final String path;

    public MediaScanListener(String path, MainActivity activity, PdfFile.PdfFileDetail detail) {
        this.activity = activity;
        this.detail = detail;
        this.path = path;
    }

    @Override
    public final void onScanCompleted(String scannedPath, Uri uri) {
        PdfFile.PdfFileDetail detail = this.detail;
        String path = this.path;
        int zeroValue = MainActivity.ZERO_VALUE;
        Activity activity = this.activity;
        activity.getClass();
        // The UI work is posted with runOnUiThread because this callback does not arrive on the
        // main thread; uri may be null if the scan failed.
        activity.runOnUiThread(new ScanResultRunnable(activity, uri, detail, path, 4));
    }
}
