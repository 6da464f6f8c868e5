/*
 * Holds the views of one library tab: the list inside a scroll view, an empty state (layout,
 * image, text), a progress state (layout, text) and a nested rating card binding.
 */
package filelist;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import rating.RatingCardBinding;

/**
 * Views of layout item_list_pager (one tab page of the library).
 * The int the constructor takes is a layout number; it is not kept.
 */
public final class ListPagerBinding {
    public final FrameLayout root;
    public final LinearLayout emptyLayout;
    public final AppCompatImageView emptyImage;
    /**
     * The rating card is a nested binding, so its own views are reached through ratingCard rather
     * than through this class.
     */
    public final RatingCardBinding ratingCard;
    public final RecyclerView list;
    public final NestedScrollView scroll;
    public final LinearLayout progressLayout;
    public final AppCompatTextView emptyText;
    public final AppCompatTextView progressText;

    /**
     * Views are stored as passed; the list, empty and progress states are separate views, and
     * nothing here decides which one is visible.
     */
    public ListPagerBinding(FrameLayout root, LinearLayout emptyLayout, AppCompatImageView emptyImage,
            RatingCardBinding ratingCard, RecyclerView list, NestedScrollView scroll,
            LinearLayout progressLayout, AppCompatTextView emptyText, AppCompatTextView progressText, int layout) {
        this.root = root;
        this.emptyLayout = emptyLayout;
        this.emptyImage = emptyImage;
        this.ratingCard = ratingCard;
        this.list = list;
        this.scroll = scroll;
        this.progressLayout = progressLayout;
        this.emptyText = emptyText;
        this.progressText = progressText;
    }
}
