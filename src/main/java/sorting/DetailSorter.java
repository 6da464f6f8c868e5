package sorting;

import java.util.Comparator;

import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * Comparators built with a kind number; kind 3 orders files by name, as
 * Comparator.comparing(new app.contents.FileNameMapper()) does from API 24.
 */
public final class DetailSorter implements Comparator<Object> {
    public final int kind;

    public DetailSorter(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        // Only kind 3 has a body; the constructor accepts any kind, and the others throw on the
        // first compare.
        switch (kind) {
            case 3:
                // String.compareTo is case-sensitive, so "Zeta.pdf" sorts before "alpha.pdf".
                return ((PdfFile) first).getFilename().compareTo(((PdfFile) second).getFilename());
            default:
                throw new IllegalStateException("DetailSorter kind " + kind);
        }
    }
}
