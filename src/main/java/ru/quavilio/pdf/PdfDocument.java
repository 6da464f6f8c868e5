/*
 * Plain holder implementing IPdfDocument. It keeps the native document pointer, a file descriptor,
 * per-page native page pointers and forms. It also keeps the form, edit and deleted flags that
 * callers set through the interface. close releases the descriptor and empties the page-pointer
 * map.
 */
package ru.quavilio.pdf;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PdfDocument implements IPdfDocument {

    /**
     * Owned by this object: close closes it and nulls the field, so a second close does nothing to
     * it.
     */
    ParcelFileDescriptor parcelFileDescriptor;

    long nativeDocPtr;

    private String fileName = null;

    /**
     * Keyed by page index; emptied by close.
     */
    final Map<Integer, Long> nativePagesPtr = new HashMap<>();

    final Map<Integer, PdfForm> forms = new HashMap<Integer, PdfForm>();

    boolean hasForm = false;

    boolean editable = true;

    boolean isDeleted = false;

    public PdfDocument(Uri fileName) {

    }

    @Override
    public void close() {
        nativePagesPtr.clear();
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            parcelFileDescriptor = null;
        }
    }

    @Override
    public String getFilename() {
        return fileName;
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public boolean isEditable() {
        // A document without a form is never editable; editable starts true, so a document with a
        // form stays editable until setEditable(false).
        return hasForm && editable;
    }

    @Override
    public boolean isHasForm() {
        return hasForm;
    }

    @Override
    public long nativeDoc() {
        return nativeDocPtr;
    }

    @Override
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void setFilename(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void setHasForm(boolean hasForm) {
        this.hasForm = hasForm;
    }

    @Override
    public void setNativeDoc(long nativeDoc) {
        this.nativeDocPtr = nativeDoc;
    }

}
