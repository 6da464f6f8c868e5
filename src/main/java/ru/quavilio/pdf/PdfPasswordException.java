/*
 * IOException subtype for PDF password failures, with or without a message.
 */
package ru.quavilio.pdf;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException() {
        super();
    }

    public PdfPasswordException(String message) {
        super(message);
    }
}
