package ru.quavilio.common;

import android.graphics.RectF;

/**
 * A search hit: character range on a page together with its text and bounds.
 */
public final class WordMatch {
    public String pageLabel;
    public int startIndex;
    public int endIndex;
    public String text;
    public RectF bounds;
}
