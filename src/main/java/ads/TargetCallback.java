package ads;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Carries the owner (target) of a list or an SDK start to the code that answers for it, chosen by
 * kind: 15 = the contents list (target: ViewerBinding), 16 = the Yandex SDK finished initialising
 * (target: YandexAdManager), 17 = the metadata editor's list (target: PdfMetaEditor), 18 = the
 * search history list (target: PdfSearchHistoryView). The list kinds only hand their target to
 * ActionClickListener.
 */
public final class TargetCallback implements InitializationListener {
    public final int kind;
    public final Object target;

    public TargetCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 16: loads every ad type that was asked for before the SDK was ready. */
    @Override
    public void onInitializationCompleted() {
        // This cast holds only for kind 16; the target of any other kind is not a YandexAdManager.
        YandexAdManager manager = (YandexAdManager) target;
        manager.sdkInitialized = true;
        YandexAdManager.log("Yandex MobileAds initialized");
        // Each flag is cleared once its load has started, so a request made before initialisation
        // is loaded once, here.
        if (manager.bannerShowPending) {
            manager.loadBanner();
            manager.bannerShowPending = false;
        }
        if (manager.interstitialShowPending) {
            manager.loadInterstitial();
            manager.interstitialShowPending = false;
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
