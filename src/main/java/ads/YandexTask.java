/*
 * Runnable posted on a YandexAdManager's handler to retry work after a delay, with action choosing
 * the job. Each job rereads the weak activity reference and does nothing once the activity is
 * gone. The banner, native and interstitial jobs also stop when ads are disabled.
 */
package ads;

import android.app.Activity;

import com.yandex.mobile.ads.banner.BannerAdView;

import prefs.AppPreferences;

public final class YandexTask implements Runnable {
    public final int action;
    public final YandexAdManager owner;

    public YandexTask(YandexAdManager yandexAdManager, int action) {
        this.action = action;
        this.owner = yandexAdManager;
    }

    @Override
    public final void run() {
        YandexAdManager yandexAdManager = this.owner;
        switch (this.action) {
            // The init retry acts only while the SDK is still not initialized, so a retry left
            // queued after initialization does nothing.
            case 0:
                if (!yandexAdManager.sdkInitialized) {
                    Activity activity = yandexAdManager.activityRef.get();
                    if (activity != null) {
                        yandexAdManager.initSdk(activity);
                        return;
                    }
                    return;
                }
                return;
            // Reloads the existing banner view with the same request instead of building a new one
            // as loadBanner does. It skips the sdkInitialized and bannerLoading checks.
            case 1:
                BannerAdView bannerAdView = yandexAdManager.bannerView;
                Activity bannerActivity = yandexAdManager.activityRef.get();
                if (bannerAdView == null || bannerActivity == null || AppPreferences.getInstance().adsDisabled) {
                    return;
                }
                yandexAdManager.bannerPending = false;
                YandexAdManager.log("Yandex Banner loading");
                yandexAdManager.bannerView.loadAd(yandexAdManager.adRequest);
                yandexAdManager.bannerLoading = true;
                return;
            case 2:
                Activity nativeActivity = yandexAdManager.activityRef.get();
                if (nativeActivity == null || AppPreferences.getInstance().adsDisabled) {
                    return;
                }
                yandexAdManager.loadNative();
                return;
            // Action 3, interstitialRetry, lands here and goes through the gating in
            // loadInterstitial.
            default:
                Activity interstitialActivity = yandexAdManager.activityRef.get();
                if (interstitialActivity == null || AppPreferences.getInstance().adsDisabled) {
                    return;
                }
                yandexAdManager.loadInterstitial();
                return;
        }
    }
}
