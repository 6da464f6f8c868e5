package ru.quavilio.common;

import android.graphics.RectF;

/**
 * A search hit: character index on the page, its bounds, and the text before and after it.
 */
public final class WordMatch {
    public int index;
    public RectF rect;
    public String prefix;
    public String suffix;
}
