package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

/** R8 name of a static helper: u sets a drawable resource, for the context's theme, on an ImageView. */
public class sf1 {

	public static void u(Context context, Resources res, int drawableId, ImageView imageView) {
		imageView.setImageDrawable(ResourcesCompat.getDrawable(res, drawableId, context.getTheme()));
	}
}
