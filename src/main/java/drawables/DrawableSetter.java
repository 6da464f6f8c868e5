package drawables;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

/** Sets a drawable resource, for the context's theme, on an ImageView. */
public class DrawableSetter {

	/**
	 * The drawable is loaded from res but resolved against the context's theme, so res and context
	 * need not be the same object.
	 */
	public static void setImage(Context context, Resources res, int drawableId, ImageView imageView) {
		imageView.setImageDrawable(ResourcesCompat.getDrawable(res, drawableId, context.getTheme()));
	}
}
