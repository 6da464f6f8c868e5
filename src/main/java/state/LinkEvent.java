package state;

import ru.quavilio.common.SelectionInfo;

/** A tap on a link: the link's target (page index or URI) and its box. */
public final class LinkEvent {
    /**
     * info is fixed at construction, so an event never changes afterwards.
     */
    public final SelectionInfo info;

    public LinkEvent(SelectionInfo info) {
        this.info = info;
    }
}
