package com.google.android.gms.internal.ads;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** AlertDialog.Builder under its R8 name: k = setView, g = create. */
public class yp0 extends AlertDialog.Builder {

	public yp0(Context context) {
		super(context);
	}

	public yp0 k(View view) {
		setView(view);
		return this;
	}

	public AlertDialog g() {
		return create();
	}
}
