package app.contents;

/**
 * Holds the checked state of one list entry; new entries start unchecked.
 */
public final class SelectableItem {

    public final ContentsAdapter adapter;

    public boolean checked;

    public SelectableItem(ContentsAdapter adapter) {
        this.adapter = adapter;

        this.checked = false;
    }
}
