package com.google.android.gms.internal.ads;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import bindings.SearchBarBinding;

/**
 * Views of the reader toolbar (R.id.toolbar), under the letters the reader code reads them by:
 * b root, c background, d back, e info, f menu, g save, h scroll type, i search, j select page,
 * k sub-toolbar, l toolbar row, m search bar, n buttons, o primary row, p subtitle, q title, r contents title.
 */
public final class hb0 {
    public final FrameLayout b;
    public final AppCompatImageView c;
    public final AppCompatImageView d;
    public final AppCompatImageView e;
    public final AppCompatImageView f;
    public final AppCompatImageView g;
    public final AppCompatImageView h;
    public final AppCompatImageView i;
    public final AppCompatImageView j;
    public final LinearLayout k;
    public final FrameLayout l;
    public final SearchBarBinding m;
    public final LinearLayout n;
    public final LinearLayout o;
    public final AppCompatTextView p;
    public final AppCompatTextView q;
    public final AppCompatTextView r;
    // The same views under the names the reader's listeners use.
    public final FrameLayout root;
    public final AppCompatImageView contentsButton, menuButton, saveButton, readerTypeButton, searchButton, bookmarkButton;
    public final SearchBarBinding searchBar;

    public hb0(FrameLayout b, AppCompatImageView c, AppCompatImageView d, AppCompatImageView e, AppCompatImageView f,
            AppCompatImageView g, AppCompatImageView h, AppCompatImageView i, AppCompatImageView j, LinearLayout k,
            FrameLayout l, SearchBarBinding m, LinearLayout n, LinearLayout o, AppCompatTextView p,
            AppCompatTextView q, AppCompatTextView r) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.root = b;
        this.contentsButton = e;
        this.menuButton = f;
        this.saveButton = g;
        this.readerTypeButton = h;
        this.searchButton = i;
        this.bookmarkButton = j;
        this.searchBar = m;
    }
}
