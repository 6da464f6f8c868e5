package app.contents;

/**
 * Writes the checked flag of the selection state at a position.
 */
public final class CheckedSetter {

    public final int kind;

    public final ContentsAdapter adapter;

    public CheckedSetter(int kind, ContentsAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    public void setChecked(int position, boolean value) {
        final ContentsAdapter adapter = this.adapter;

        switch (this.kind) {
            case 0 -> {
                // Kind 0 ignores position -1 and logs an out-of-range array index instead of
                // throwing.
                if (position == -1) return;

                try {
                    ((SelectableItem) adapter.expandStates.get(position)).checked = value;
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
            default -> {
                // Position -1 (a row already detached) is ignored here too; another bad position
                // throws.
                if (position == -1) return;
                SelectableItem toggleShowTime = (SelectableItem) adapter.expandStates.get(position);

                toggleShowTime.checked = value;
            }
        }
    }
}
