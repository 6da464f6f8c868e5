/*
 * One character of page text with its index and bounding box; selected is the only mutable state.
 */
package ru.quavilio.common;

import android.graphics.RectF;

public final class TextChar {
    public final char character;
    public final int index;
    public final RectF bounds;
    public boolean selected;

    public TextChar(char character, RectF bounds, int index) {
        this.character = character;
        if (bounds != null) {
            // RectF.sort swaps edges so left ≤ right and top ≤ bottom; a null box is kept as null.
            bounds.sort();
        }
        this.bounds = bounds;
        this.index = index;
    }

    public boolean isWordChar() {
      return character >= '0' && character <= '9' ||
             character >= 'A';
    }
}
