package app.contents;

/**
 * Holds whether one outline entry is expanded, and its child adapter; new entries start collapsed.
 */
public final class ExpandState {

    public final ContentsAdapter adapter;

    public boolean expanded;

    public ExpandState(ContentsAdapter adapter) {
        this.adapter = adapter;

        // Stays collapsed until setExpanded(position, true) reaches this entry.
        this.expanded = false;
    }
}
