package bindings;

import android.view.View;

/**
 * A hand-written view binding: the views of one inflated layout, found by id.
 */
public interface LayoutBinding {
    /**
     * The outermost view of the inflated layout.
     */
    View getRoot();
}
