/*
 * Runs one deferred ad step on the manager, chosen by the action code given at construction: 0
 * starts a banner load, 1 an interstitial load, 2 a native load, and any other value initializes
 * the ads SDK. Each of the three ad steps goes ahead only while the manager's activity reference
 * still yields an activity and the adsDisabled preference is off, so a runnable that runs after
 * the activity is gone or ads were turned off does nothing.
 */
package ads;

import android.app.Activity;

import prefs.AppPreferences;

public final class AdActionRunnable implements Runnable {
    public final AdMobManager controller;
    public final int action;

    public AdActionRunnable(AdMobManager adMobManager, int action) {
        this.action = action;
        this.controller = adMobManager;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0:
                Activity activity = this.controller.activityRef.get();
                if (this.controller.bannerView != null && activity != null && !AppPreferences.getInstance().adsDisabled) {
                    // bannerPending is cleared before the load starts, and bannerLoading is set
                    // only after loadAd is called; BannerAdListener clears bannerLoading again
                    // when that load succeeds or fails.
                    this.controller.bannerPending = false;
                    AdMobManager.log("AdMob Banner loading");
                    this.controller.bannerView.loadAd(this.controller.adRequest);
                    this.controller.bannerLoading = true;
                }
                break;
            case 1:
                if (this.controller.activityRef.get() != null) {
                    if (!AppPreferences.getInstance().adsDisabled) {
                        this.controller.loadInterstitial();
                    }
                }
                break;
            case 2:
                if (this.controller.activityRef.get() != null) {
                    if (!AppPreferences.getInstance().adsDisabled) {
                        this.controller.loadNative();
                    }
                }
                break;
            default:
                // Init is skipped once sdkInitialized is true, which InitListener sets on
                // completion; the WebView data directory setup runs before initSdk, on the same
                // activity.
                if (!this.controller.sdkInitialized) {
                    Activity initActivity = this.controller.activityRef.get();
                    if (initActivity != null) {
                        AdMobManager.setupWebViewDataDirectory(initActivity);
                        this.controller.initSdk(initActivity);
                    }
                }
                break;
        }
    }
}
