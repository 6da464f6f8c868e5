package app.state;

import io.github.japskiddin.colorpickerview.listeners.ColorListener;

/**
 * Colour listener of the author colour picker that adds nothing of its own: the colour is read
 * from the picker when the dialog's positive button is pressed.
 */
public final class EmptyListener implements ColorListener {
    @Override
    public void onColorSelected(int color, boolean fromUser) {
    }
}
