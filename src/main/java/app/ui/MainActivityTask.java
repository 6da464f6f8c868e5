/*
 * Runs one of several deferred tasks on the main screen, chosen by action. Action 0 subscribes
 * five library LiveData streams to MainScreenCallback handlers. Action 1 restores the tab saved
 * under PREF_CURRENT_LIST, then deletes that preference. Action 2 shows a success toast. Action 3
 * and the default refresh the menu and premium status, and action 3 also leaves view 4 and tears
 * down both ad helpers. Every branch except the tab restore first checks isFinishing.
 */
package app.ui;

import com.google.android.gms.ads.BaseAdView;
import com.google.android.material.tabs.TabLayout;

import app.util.ToastHelper;
import prefs.AppPreferences;

import ads.AdMobManager;
import ads.YandexAdManager;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.ads.AdsManager;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    if (!activity.isFinishing()) {
                        // The observers are bound to the activity as LifecycleOwner, so they
                        // follow its lifecycle. Each callback gets its own code, 6 through 10, one
                        // per stream.
                        activity.libraryViewModel.filesLive.observe(activity, new MainScreenCallback(activity, 6));
                        activity.libraryViewModel.recentLive.observe(activity, new MainScreenCallback(activity, 7));
                        activity.libraryViewModel.bookmarksLive.observe(activity, new MainScreenCallback(activity, 8));
                        activity.libraryViewModel.foldersLive.observe(activity, new MainScreenCallback(activity, 9));
                        activity.libraryViewModel.folderFilesLive.observe(activity, new MainScreenCallback(activity, 10));
                    }
                    return;
                }
            case 1:
                {
                    // This defaults to tab 1 when nothing was saved. getTabAt returns null for an
                    // out-of-range index, in which case no tab is selected.
                    TabLayout.Tab tabItem = activity.tabLayout.getTabAt(AppPreferences.getInstance().prefs.getInt("PREF_CURRENT_LIST", 1));
                    if (tabItem != null) {
                        TabLayout tabLayout = tabItem.parent;
                        // Selection goes through the tab's parent, so a detached tab raises
                        // IllegalArgumentException instead of being selected.
                        if (tabLayout == null) {
                            throw new IllegalArgumentException("Tab not attached to a TabLayout");
                        }
                        tabLayout.selectTab(tabItem, true);
                    }
                    // The saved index is used only once: it is removed whether or not a tab was
                    // found.
                    AppPreferences.getInstance().prefs.edit().remove("PREF_CURRENT_LIST").apply();
                    return;
                }
            case 2:
                {
                    int zeroValue = MainActivity.ZERO_VALUE;
                    if (!activity.isFinishing()) {
                        ToastHelper.show(activity, R.string.pro_update_success, 1);
                    }
                    return;
                }
            case 3:
                {
                    int zeroValue = MainActivity.ZERO_VALUE;
                    if (!activity.isFinishing()) {
                        activity.updateMenuForPro();
                        activity.updatePremiumStatus();
                        // If view 4 is current when premium state changes, handleBackPress(false)
                        // leaves it.
                        if (activity.currentView == 4) {
                            activity.handleBackPress(false);
                        }
                        // Ads are torn down only when openedFileFromView is false.
                        if (!activity.openedFileFromView) {
                            // Clear ad containers and detach both ad providers
                            AdsManager manager = activity.adsManager;
                            FileOpenCallback adsContext = manager.host;
                            MainActivity hostActivity = adsContext.activity;
                            // Only the main ad container is guarded by the host's isFinishing; the
                            // native container is cleared regardless.
                            if (!hostActivity.isFinishing()) {
                                hostActivity.adContainer.removeAllViews();
                            }
                            adsContext.activity.adContainerNative.removeAllViews();
                            AdMobManager admobHelper = manager.admobHelper;
                            // The callback is set to null before onDestroy, and the log line
                            // appears only when a callback was attached.
                            if (admobHelper.callback != null) {
                                AdMobManager.log("AdMob Helper listener detached");
                                admobHelper.callback = null;
                            }
                            AdMobManager.log("AdMob onPause");
                            BaseAdView banner = admobHelper.bannerView;
                            if (banner != null) {
                                // The banner is paused before onDestroy; if there is no banner,
                                // the pause is skipped.
                                banner.pause();
                            }
                            admobHelper.onDestroy();
                            YandexAdManager yandexHelper = manager.yandexHelper;
                            if (yandexHelper.callback != null) {
                                YandexAdManager.log("Yandex Helper listener detached");
                                yandexHelper.callback = null;
                            }
                            YandexAdManager.log("Yandex onPause");
                            yandexHelper.onDestroy();
                        }
                    }
                    return;
                }
            default:
                {
                    int zeroValue = MainActivity.ZERO_VALUE;
                    if (!activity.isFinishing()) {
                        activity.updateMenuForPro();
                        activity.updatePremiumStatus();
                    }
                    return;
                }
        }
    }
}
