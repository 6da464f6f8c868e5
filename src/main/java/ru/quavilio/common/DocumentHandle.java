/*
 * Opaque handle to an open document, passed to every PdfEngine call.
 */
package ru.quavilio.common;

public interface DocumentHandle {
}
