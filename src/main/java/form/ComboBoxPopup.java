/*
 * Shows the engine's combo-box words in a dialog; picking one sends that index to the engine, then
 * rebuilds the form overlays and redraws. Dismissing the dialog clears the view's comboBoxPopup
 * reference.
 */
package form;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import document.PdfDocumentImpl;
import ru.quavilio.pdf.IPdfCore;
import ru.quavilio.pdf.IPdfDocument;
import ru.quavilio.pdf.PdfFormData;
import ru.quavilio.pdfviewer.PdfView;

/** The choice list of a touched combo-box form field; the chosen item is set in the field. */
public final class ComboBoxPopup {
    public final PdfView host;

    public ComboBoxPopup(PdfView host) {
        this.host = host;
    }

    public void show() {
        // The casts assume that the view's mapper is a PdfDocumentImpl with an IPdfCore engine;
        // otherwise they throw before any dialog opens.
        PdfDocumentImpl doc = (PdfDocumentImpl) host.pageIndexMapper;
        IPdfCore core = (IPdfCore) doc.pdfCore;
        List<String> words = core.comboBoxWords();
        new AlertDialog.Builder(host.getContext())
                .setItems(words.toArray(new String[0]), (dialog, which) -> {
                    // which is the tapped item's position in words, applied to the field on
                    // doc.formPage.
                    core.comboBoxSetIndex(new PdfFormData((IPdfDocument) doc.pdfDocument, doc.formPage, which));
                    host.updateFormBitmaps();
                    host.redraw();
                })
                .setOnDismissListener(dialog -> host.comboBoxPopup = null)
                .show();
    }
}
