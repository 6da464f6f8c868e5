package document;

import android.graphics.Bitmap;

import java.util.HashMap;

import app.selection.PageIndexMapper;
import page.FormPage;
import ru.quavilio.common.DocumentHandle;
import ru.quavilio.common.PdfEngine;
import ru.quavilio.pdf.IPdfCore;
import ru.quavilio.pdf.IPdfDocument;
import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.util.Size;

/** The laid-out document of a PdfView, with its form fields. */
public class PdfDocumentImpl extends PageIndexMapper {
    public PdfView pdfView;
    /** The page whose form field was touched last; typed characters go to it. */
    public int formPage = -1;

    public PdfDocumentImpl(PdfView pdfView, PdfEngine pdfCore, DocumentHandle pdfDocument, int pageFitPolicy, Size viewSize,
                           int[] userPages, boolean vertical, int spacingPx, boolean autoSpacing, boolean fitEachPage) {
        super(pdfCore, pdfDocument, pageFitPolicy, viewSize, userPages, vertical, spacingPx, autoSpacing, fitEachPage);
        this.pdfView = pdfView;
    }

    /**
     * Starts the form overlay of every page that has form fields, sized to the view. Returns null
     * when no page has one (or the engine has no forms); otherwise the document is marked as having
     * a form.
     */
    public HashMap<Integer, FormPage> loadForms() {
        // Only engines and documents of the IPdfCore form types have form fields.
        if (!(pdfCore instanceof IPdfCore) || !(pdfDocument instanceof IPdfDocument) || pdfView == null) return null;
        Size size = new Size(pdfView.getWidth(), pdfView.getHeight());
        // A view not yet measured has zero size, and no form is built for it.
        if (size.width <= 0 || size.height <= 0) return null;
        HashMap<Integer, FormPage> forms = new HashMap<>();
        for (int page = 0; page < pageCount; page++) {
            // Keys are view page indices; the engine is given the document page that each one maps
            // to.
            Bitmap bitmap = ((IPdfCore) pdfCore).createFormBitmap((IPdfDocument) pdfDocument, toDocumentPage(page), size);
            if (bitmap != null) forms.put(page, new FormPage(page, bitmap));
        }
        // When no page has a form, the document is not marked as having one.
        if (forms.isEmpty()) return null;
        ((IPdfDocument) pdfDocument).setHasForm(true);
        return forms;
    }

    /** True when the document has a form and editing is switched on. */
    public boolean isEditable() {
        return pdfDocument instanceof IPdfDocument && ((IPdfDocument) pdfDocument).isEditable();
    }
}
