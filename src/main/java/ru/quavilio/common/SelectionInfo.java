/*
 * Mutable holder for a text selection's bounds, page index and text.
 */
package ru.quavilio.common;

import android.graphics.RectF;

public final class SelectionInfo {
    public RectF bounds;
    public Integer pageIndex;
    public String text;
}
