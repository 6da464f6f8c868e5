package source;

import java.io.File;

/** The document source that the view loads: a file on disk. */
public final class AdsCallback {
    public final File file;

    public AdsCallback(File file) {
        this.file = file;
    }
}
