/*
 * Holds the information-dictionary strings of one PDF. Title and author are fixed at construction,
 * and the other six entries are filled in afterwards through setters.
 */
package ru.quavilio.pdf;

import ru.quavilio.common.DocumentMeta;

/**
 * Entries of the PDF document information dictionary; a value is null when the key is absent.
 */
public class DocMetaPdf extends DocumentMeta {
    private final String title;
    private final String author;
    /**
     * These six fields stay null until their setter runs. Title is the only value this class
     * exposes through a getter.
     */
    private String subject;
    private String keywords;
    private String creator;
    private String producer;
    private String creationDate;
    private String modDate;

    public DocMetaPdf(String title, String author) {
        this.title = title;
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setModDate(String modDate) {
        this.modDate = modDate;
    }
}
