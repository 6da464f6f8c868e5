package restore;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Kind 2: after a restore, selects the saved home tab again and reopens the search bar.
 */
public final class SearchRestorer implements Runnable {
    public final MainActivity activity;
    public final int tab;
    public final int kind;

    public SearchRestorer(MainActivity activity, int tab, int kind) {
        this.activity = activity;
        this.tab = tab;
        this.kind = kind;
    }

    /**
     * Selects the saved tab before opening search, so search opens on the restored tab.
     */
    @Override
    public void run() {
        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(tab));
        activity.showSearch();
    }
}
