package app.state;

import app.action.ActionListener;

/**
 * ActionListener that adds nothing of its own.
 */
public final class EmptyListener implements ActionListener {
}
