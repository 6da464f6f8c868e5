/*
 * Orders files (kind 0) or folders (other kinds) for a search on filterWord by comparing
 * lowercased names in three steps. Each step is used only when the earlier ones tie. The first
 * step is the index of the first occurrence of filterWord. The second is the name from position
 * filterWord.length() onward. The third is the text before the occurrence. filterWord is matched
 * as given against lowercased names, so it must be lower case to be found.
 */
package app.contents;

import java.util.Comparator;

import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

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
                PdfFile first = (PdfFile) o1;
                PdfFile second = (PdfFile) o2;

                String firstName = first.getFilename().toLowerCase();

                String secondName = second.getFilename().toLowerCase();

                // indexOf gives -1 when the word is absent, so such names sort before names that
                // contain it. With "port", for example, "notes" (-1) comes before "report" (2).
                int firstIndex = firstName.indexOf(this.filterWord);
                int secondIndex = secondName.indexOf(this.filterWord);

                // firstRest is the name length minus the word length, so substring(length -
                // firstRest) starts at index filterWord.length(). With "ab", "xabc" yields "bc",
                // and "xabc" against "yabd" compares "bc" with "bd", which gives a negative
                // result.
                int firstRest = firstName.length() - this.filterWord.length();
                int secondRest = secondName.length() - this.filterWord.length();

                int result = Integer.compare(firstIndex, secondIndex);

                if (result == 0) {
                    // A name shorter than filterWord makes firstRest negative and substring throw.
                    // The exception is swallowed, and the tie of 0 carries on to the next step.
                    try {
                        result =
                                firstName.substring(firstName.length() - firstRest)
                                        .compareTo(secondName.substring(secondName.length() - secondRest));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                if (result == 0) {
                    try {
                        // Reached only with equal indexes. When both are -1, substring(0, -1)
                        // throws and the two names compare as equal.
                        result = firstName.substring(0, firstIndex).compareTo(secondName.substring(0, secondIndex));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                yield result;
            }
            // Folders go through the same three steps on getDirName, lowercased.
            default -> {
                PdfFolder first = (PdfFolder) o1;
                PdfFolder second = (PdfFolder) o2;

                String firstName = first.getDirName().toLowerCase();

                String secondName = second.getDirName().toLowerCase();

                int firstIndex = firstName.indexOf(this.filterWord);
                int secondIndex = secondName.indexOf(this.filterWord);

                int firstRest = firstName.length() - this.filterWord.length();
                int secondRest = secondName.length() - this.filterWord.length();

                int result = Integer.compare(firstIndex, secondIndex);

                if (result == 0) {
                    try {
                        result =
                                firstName.substring(firstName.length() - firstRest)
                                        .compareTo(secondName.substring(secondName.length() - secondRest));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                if (result == 0) {
                    try {
                        result = firstName.substring(0, firstIndex).compareTo(secondName.substring(0, secondIndex));
                    } catch (StringIndexOutOfBoundsException ignored) {
                    }
                }

                yield result;
            }
        };

    }
}
