/*
 * Marker interface with no methods; code that uses a listener casts it to MetaEditorCallback.
 */
package ru.quavilio.professionalpdfreader.customview;

public interface PdfMetaEditorListener {
}
