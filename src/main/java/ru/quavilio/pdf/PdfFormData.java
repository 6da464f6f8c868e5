/*
 * Argument bundle for IPdfCore form calls: a page index, an int payload and an optional document.
 * The two-argument constructor leaves the document null for a subclass to set later.
 */
package ru.quavilio.pdf;

public class PdfFormData {

    protected IPdfDocument document;

    private int page;

    private int data;

    public PdfFormData(int page, int data){
        this.page = page;
        this.data = data;
    }

    public PdfFormData(IPdfDocument doc, int page, int data){
        this.document = doc;
        this.page = page;
        this.data = data;
    }

    public int getData() {
        return data;
    }

    public IPdfDocument getDocument() {
        return document;
    }

    public int getPage() {
        return page;
    }
}
