package com.google.android.gms.internal.ads;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import bindings.LayoutBinding;

/**
 * The app's view binding of layout item_pdf_list (one file of the library in list mode), under
 * the name the code gives it: d menu, e preview, f reading progress, g author, h modified date,
 * i name, j size.
 * The int each constructor takes is the layout number of the build's merged binding; it is not kept.
 */
public final class w8_2 implements LayoutBinding {
    public final ConstraintLayout c;
    public final AppCompatImageView d;
    public final AppCompatImageView e;
    public final LinearProgressIndicator f;
    public final AppCompatTextView g;
    public final AppCompatTextView h;
    public final AppCompatTextView i;
    public final AppCompatTextView j;

    public w8_2(ConstraintLayout root, AppCompatImageView menu, AppCompatImageView preview,
            LinearProgressIndicator progress, AppCompatTextView author, AppCompatTextView modified,
            AppCompatTextView name, AppCompatTextView size, int layout) {
        c = root;
        d = menu;
        e = preview;
        f = progress;
        g = author;
        h = modified;
        i = name;
        j = size;
    }

    @Override
    public View getRoot() {
        return c;
    }
}
