package files;

/**
 * One row of the file picker: a file or folder (or a storage root) with the name shown for it.
 */
public final class FileItem {
    public final String path;
    public final String name;

    /**
     * Every FileItem the picker builds has an absolute path; name is only what the row shows.
     */
    public FileItem(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
