package callbacks;

import app.contents.FileListPagerAdapter;

/**
 * The host of the folders tab (app.contents.FolderAdapter.listener): the library pager that shows
 * the tab and opens a folder.
 */
public final class FolderTabHost {
    /**
     * FileListPagerAdapter.notifyItemChanged is called through this field when the folders tab
     * refreshes.
     */
    public final FileListPagerAdapter owner;

    public FolderTabHost(FileListPagerAdapter owner) {
        this.owner = owner;
    }
}
