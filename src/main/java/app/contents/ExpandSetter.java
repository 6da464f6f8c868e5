package app.contents;

/**
 * Writes the expanded flag of the outline entry at a position.
 */
public final class ExpandSetter {

    public final int kind;

    public final ContentsAdapter adapter;

    /**
     * The kind picks how a bad position is handled below; it never changes.
     */
    public ExpandSetter(int kind, ContentsAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    public void setExpanded(int position, boolean value) {
        final ContentsAdapter adapter = this.adapter;

        switch (this.kind) {
            case 0 -> {
                // Kind 0 ignores position -1 and logs an out-of-range array index instead of
                // throwing.
                if (position == -1) return;

                try {
                    ((ExpandState) adapter.expandStates.get(position)).expanded = value;
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
            default -> {
                // Position -1 (a row already detached) is ignored here too; another bad position
                // throws.
                if (position == -1) return;
                // The cast assumes expandStates holds only ExpandState entries; any other element
                // throws ClassCastException in both kinds.
                ExpandState state = (ExpandState) adapter.expandStates.get(position);

                state.expanded = value;
            }
        }
    }
}
