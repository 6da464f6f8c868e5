/*
 * An immutable value that pairs a sha1 string with a PdfFile.PdfFileDetail. equals and hashCode
 * both use the two fields, and the accessors are named after the fields.
 */
package ru.quavilio.professionalpdfreader.model;

import java.util.Objects;

public final class ScannedFile {
    private final String sha1;
    private final PdfFile.PdfFileDetail detail;

    public ScannedFile(String sha1, PdfFile.PdfFileDetail detail) {
        this.sha1 = sha1;
        this.detail = detail;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ScannedFile)) return false;
        ScannedFile that = (ScannedFile) obj;
        return Objects.equals(this.sha1, that.sha1) &&
                Objects.equals(this.detail, that.detail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sha1, detail);
    }

    /**
     * Pairs each name from the ';'-separated string with the value at the same position, giving
     * for example "ScannedFile[sha1=abc, detail=…]". The names string and the values array must
     * stay in the same order and have the same count.
     */
    @Override
    public final String toString() {
        Object[] values = {sha1, detail};
        String names = "sha1;detail";
        String[] fields = names.length() == 0 ? new String[0] : names.split(";");
        StringBuilder builder = new StringBuilder("ScannedFile[");
        for (int i = 0; i < fields.length; i++) {
            builder.append(fields[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != fields.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    public String sha1() {
        return sha1;
    }

    public PdfFile.PdfFileDetail detail() {
        return detail;
    }

}
