package ru.quavilio.common;

/**
 * Base type of the metadata a PdfEngine reports for a document.
 */
public abstract class DocumentMeta {
}
