package app.contents;

import java.util.Comparator;

import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

/**
 * Orders search results by where the filter word occurs in the lowercased name; kind 0 compares
 * files, any other kind folders.
 */
public final class NameComparator implements Comparator<Object> {

    public final int kind;
    public final String filterWord;

    public NameComparator(String filterWord, int kind) {
        this.kind = kind;
        this.filterWord = filterWord;
    }

    @Override
    public int compare(Object o1, Object o2) {

        return switch (this.kind) {
            case 0 -> {
                PdfFile a = (PdfFile) o1;
                PdfFile b = (PdfFile) o2;

                final int defaultMode = ListFilter.DEFAULT_MODE;

                String aName = a.getFilename().toLowerCase();

                String bName = b.getFilename().toLowerCase();

                // filterWord is matched against lowercased names, so it must be lowercase itself
                // for a match to be found.
                int a1Index = aName.indexOf(this.filterWord);
                int a2Index = bName.indexOf(this.filterWord);

                int a1Rest = aName.length() - this.filterWord.length();
                int a2Rest = bName.length() - this.filterWord.length();

                // An earlier match sorts first; a name without the word gives -1 and sorts ahead
                // of all matches.
                int c = Integer.compare(a1Index, a2Index);

                if (c == 0) {
                    try {
                        // Tie-break on the last length-minus-word-length characters; e.g.
                        // "abc.pdf" with "abc" compares ".pdf". A negative count throws and is
                        // ignored, leaving the tie.
                        c =
                                aName.substring(aName.length() - a1Rest)
                                        .compareTo(bName.substring(bName.length() - a2Rest));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                if (c == 0) {
                    try {
                        // Second tie-break on the text before the match; with index -1 the
                        // substring throws and the result stays 0.
                        c = aName.substring(0, a1Index).compareTo(bName.substring(0, a2Index));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                yield c;
            }
            default -> {
                PdfFolder a = (PdfFolder) o1;
                PdfFolder b = (PdfFolder) o2;

                final int defaultMode = ListFilter.DEFAULT_MODE;

                String aName = a.getDirName().toLowerCase();

                String bName = b.getDirName().toLowerCase();

                int a1Index = aName.indexOf(this.filterWord);
                int a2Index = bName.indexOf(this.filterWord);

                int a1Rest = aName.length() - this.filterWord.length();
                int a2Rest = bName.length() - this.filterWord.length();

                int c = Integer.compare(a1Index, a2Index);

                if (c == 0) {
                    try {
                        c =
                                aName.substring(aName.length() - a1Rest)
                                        .compareTo(bName.substring(bName.length() - a2Rest));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                if (c == 0) {
                    try {
                        c = aName.substring(0, a1Index).compareTo(bName.substring(0, a2Index));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                yield c;
            }
        };

    }
}
