package outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import shape.ShapeDrawable;

/**
 * Supplies the view's outline from its shape appearance, reusing one rounded Rect across calls.
 */
public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final Rect bounds = new Rect();
    public final ShapeableImageView view;

    public ShapeOutlineProvider(ShapeableImageView shapeableImageView) {
        this.view = shapeableImageView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        ShapeableImageView shapeableImageView = this.view;
        // With no shape model the outline is left untouched.
        if (shapeableImageView.shapeAppearanceModel == null) {
            return;
        }
        if (shapeableImageView.shadowDrawable == null) {
            // The drawable is created lazily on first use and kept on the view.
            shapeableImageView.shadowDrawable = new ShapeDrawable(this.view.shapeAppearanceModel);
        }
        RectF destination = this.view.destination;
        // The float destination rectangle is rounded to integer pixel bounds before the drawable
        // is sized.
        destination.round(this.bounds);
        this.view.shadowDrawable.setBounds(this.bounds);
        this.view.shadowDrawable.getOutline(outline);
    }
}
