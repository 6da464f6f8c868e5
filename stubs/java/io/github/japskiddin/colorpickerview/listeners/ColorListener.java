package io.github.japskiddin.colorpickerview.listeners;

/**
 * Stand-in for the colour listener of the io.github.japskiddin "colorpickerview" library (not
 * served): told of each colour the picker selects.
 */
public interface ColorListener {
    void onColorSelected(int color, boolean fromUser);
}
