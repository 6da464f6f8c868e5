package source;

import java.io.File;

/** The document source that the view loads: a file on disk. */
public final class FileSource {
    /**
     * The file is fixed once made; another document needs a new FileSource.
     */
    public final File file;

    public FileSource(File file) {
        this.file = file;
    }
}
