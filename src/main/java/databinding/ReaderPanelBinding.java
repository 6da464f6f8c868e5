package databinding;

import android.widget.LinearLayout;

/**
 * Views of a reader panel with two children. Kind 26: the information panel (pager =
 * ViewPager2 pager_information, tabs = TabLayout tabs_information). Kind 27: the loading panel
 * (progress = LinearProgressIndicator progress_loading, message = TextView tv_message).
 */
public final class ReaderPanelBinding {
    public final LinearLayout root;
    // The first child: pager (kind 26) or progress (kind 27); the second: tabs or message.
    public final Object pager, progress;
    public final Object tabs, message;

    /**
     * kind and the last int are not kept, so all four names can be read on either kind; pager on a
     * kind 27 panel returns the progress indicator.
     */
    public ReaderPanelBinding(LinearLayout root, Object first, Object second, int kind, int unused) {
        this.root = root;
        this.pager = this.progress = first;
        this.tabs = this.message = second;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
