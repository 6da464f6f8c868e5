package ads;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Callbacks that the release build merged into one class, chosen by kind:
 * 16 = the Yandex SDK finished initialising (target: YandexAdManager).
 */
public final class MobileAdsInitListener implements InitializationListener {
    public final int kind;
    public final Object target;

    public MobileAdsInitListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 16: loads every ad type that was asked for before the SDK was ready. */
    @Override
    public void onInitializationCompleted() {
        YandexAdManager manager = (YandexAdManager) target;
        manager.sdkInitialized = true;
        YandexAdManager.log("Yandex MobileAds initialized");
        if (manager.bannerShowPending) {
            manager.loadBanner();
            manager.bannerShowPending = false;
        }
        if (manager.interstitialShowRequested) {
            manager.loadInterstitial();
            manager.interstitialShowRequested = false;
        }
        if (manager.rewardedShowPending) {
            manager.loadRewarded(false);
            manager.rewardedShowPending = false;
        }
        if (manager.nativeShowPending) {
            manager.loadNative();
            manager.nativeShowPending = false;
        }
    }
}
