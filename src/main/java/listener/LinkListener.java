package listener;

import state.LinkEvent;

/** Receives taps on a link of the page. */
public interface LinkListener {
    /**
     * There is no return value, so the listener cannot decline the link tap.
     */
    void openLink(LinkEvent linkEvent);
}
