package form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import document.PdfDocumentImpl;
import ru.quavilio.pdf.IPdfCore;
import ru.quavilio.pdf.PdfFormData;
import ru.quavilio.pdf.IPdfDocument;
import ru.quavilio.pdfviewer.PdfView;

/**
 * Hands what is typed into the hidden edit field to the touched form field, one character at a
 * time (8 = backspace), and redraws the form.
 */
public final class TextObserver implements TextWatcher, TextView.OnEditorActionListener {
    public boolean initialized;
    public PdfView host;
    public PdfDocumentImpl document;
    public FormEditText editText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Does nothing until a document whose core is an IPdfCore is set; a null core also fails
        // the instanceof.
        if (document == null || !(document.pdfCore instanceof IPdfCore)) return;
        IPdfCore core = (IPdfCore) document.pdfCore;
        IPdfDocument doc = (IPdfDocument) document.pdfDocument;
        boolean changed = false;
        // Each replaced character is first sent as a backspace (8), then the new ones in order.
        // Replacing 2 characters with "ab" sends 8, 8, 'a', 'b'.
        for (int i = 0; i < before; i++) changed |= core.onEnterChar(new PdfFormData(doc, document.formPage, 8));
        for (int i = start; i < start + count; i++) changed |= core.onEnterChar(new PdfFormData(doc, document.formPage, s.charAt(i)));
        // hasChanges is set here but never cleared; the bitmaps are rebuilt even when no character
        // changed the field.
        if (changed) host.hasChanges = true;
        host.updateFormBitmaps();
        host.redraw();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action (Done, Next, Enter) ends editing; returning true consumes it.
        dismiss();
        return true;
    }

    /** Hides the keyboard and removes the edit field; the next field touch builds a new one. */
    public void dismiss() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // Detached before the view is removed, so later text changes no longer reach this
            // observer.
            editText.removeTextChangedListener(this);
            host.removeView(editText);
            editText = null;
        }
        // Clears the host's observer only if it is still this one, so a newer observer is kept.
        if (host.textObserver == this) host.setTextObserver(null);
    }

    /** A newly loaded document has no field being edited. */
    public void reset() {
        dismiss();
    }
}
