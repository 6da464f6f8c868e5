/*
 * Maps a PdfFile to its file name, for any API expecting a Function<PdfFile, String>.
 */
package app.contents;

import java.util.function.Function;

import ru.quavilio.professionalpdfreader.model.PdfFile;

public final class FileNameMapper implements Function<PdfFile, String> {

    @Override
    public String apply(PdfFile pdfFile) {
        return pdfFile.getFilename();
    }
}
