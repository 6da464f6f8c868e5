/*
 * Checked exception that carries a message; IPdfCore's deletePage and copy declare it.
 */
package ru.quavilio.pdf;

public class DocumentOutOfPages extends Exception {
    public DocumentOutOfPages(String message) {
        super(message);
    }
}
