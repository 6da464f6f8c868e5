package drawables;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/** Loads a drawable resource for a theme (ResourcesCompat.getDrawable). */
public final class DrawableLoader {

	/**
	 * Not instantiable; only the static load is meant to be used.
	 */
	private DrawableLoader() {
	}

	public static Drawable load(Resources res, int id, Resources.Theme theme) {
		return ResourcesCompat.getDrawable(res, id, theme);
	}
}
