package tabs;

import com.google.android.material.tabs.TabLayout;

import ru.quavilio.professionalpdfreader.customview.PdfViewer;

/** Tab listener of the reader's information screen (kind 1): changing the tab closes the open menu popup. */
public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final Object owner;
    public final int kind;

    /**
     * owner must be a PdfViewer whatever kind is, or the cast in onTabSelected fails.
     */
    public TabSelectListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((PdfViewer) owner).dismissPopup();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the tab that is already selected leaves the popup open.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
