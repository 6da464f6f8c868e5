/*
 * Feeds an existing file to the Android print framework without rendering it. onLayout reports a
 * document whose page count is unknown. onWrite then copies the file's raw bytes into the
 * framework's descriptor in 16 KiB chunks and reports the whole document as written. Cancellation
 * is checked in both steps, and any exception during the copy is turned into a write failure.
 */
package app.contents;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class PdfPrintAdapter extends PrintDocumentAdapter {

    public final String filePath;
    public final String documentName;

    public PdfPrintAdapter(String path, String name) {
        filePath = path;
        documentName = name;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                                     PrintAttributes newAttributes,
                                     CancellationSignal cancellationSignal,
                                     LayoutResultCallback layoutResultCallback,
                                     Bundle bundle) {
        // A cancelled layout must report onLayoutCancelled and must not finish.
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(documentName);
            builder
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();

            PrintDocumentInfo info = builder.build();
            // The layout counts as changed whenever the new print attributes differ from the old
            // ones; on the first layout, oldAttributes may be null, and equals then returns false.
            boolean contentChanged = !newAttributes.equals(oldAttributes);
            layoutResultCallback.onLayoutFinished(info, contentChanged);
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges,
                                    ParcelFileDescriptor sink,
                                    CancellationSignal cancellationSignal,
                                    WriteResultCallback writeResultCallback) {
        try {
            File file = new File(filePath);
            try (FileInputStream input = new FileInputStream(file)) {
                try (FileOutputStream output = new FileOutputStream(sink.getFileDescriptor())) {
                    byte[] buf = new byte[16384];
                    int bytesRead;
                    // The loop stops at end of file, when read returns -1, or on cancellation.
                    // Because cancellation is checked after each read, a chunk read after
                    // cancellation is never written.
                    while ((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled()) {
                        output.write(buf, 0, bytesRead);
                    }
                    if (cancellationSignal.isCanceled()) {
                        writeResultCallback.onWriteCancelled();
                    } else {
                        // The whole file is copied regardless of the requested pageRanges, so the
                        // adapter reports ALL_PAGES.
                        PageRange[] writtenPages = {PageRange.ALL_PAGES};
                        writeResultCallback.onWriteFinished(writtenPages);
                    }
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file, or any write error, ends here, and the exception
            // message may be null.
            writeResultCallback.onWriteFailed(e.getMessage());
        }
    }
}
