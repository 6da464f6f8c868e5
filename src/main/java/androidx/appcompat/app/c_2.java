package androidx.appcompat.app;

import android.widget.LinearLayout;

/**
 * Views of a reader panel with two children. Kind 26: the information panel (d = ViewPager2
 * pager_information, e = TabLayout tabs_information). Kind 27: the loading panel
 * (d = LinearProgressIndicator progress_loading, e = TextView tv_message).
 */
public final class c_2 {
    public final LinearLayout root;
    public final Object d;
    public final Object e;
    // d and e under the names the reader's listeners use: pager and tabs/tabLayout (kind 26), progress and message (kind 27).
    public final Object pager, tabLayout, progress;
    public final Object tabs, message;

    public c_2(LinearLayout root, Object d, Object e, int kind, int unused) {
        this.root = root;
        this.d = d;
        this.e = e;
        this.pager = this.progress = d;
        this.tabLayout = this.tabs = this.message = e;
    }

    public LinearLayout x() {
        return root;
    }
}
