/*
 * Completes SDK initialization for the manager: it sets sdkInitialized and then starts each ad
 * load that was requested before init finished, in the order banner, interstitial, rewarded,
 * native.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitListener implements OnInitializationCompleteListener {
    public final AdMobManager controller;

    public InitListener(AdMobManager adMobManager) {
        this.controller = adMobManager;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        AdMobManager adMobManager = this.controller;
        adMobManager.sdkInitialized = true;
        AdMobManager.log("AdMob MobileAds initialized");
        // Each pending flag is cleared after its load call; a flag that is false starts nothing,
        // so only ad types asked for before init are loaded.
        if (adMobManager.bannerShowPending) {
            adMobManager.loadBanner();
            adMobManager.bannerShowPending = false;
        }
        if (adMobManager.interstitialShowPending) {
            adMobManager.loadInterstitial();
            adMobManager.interstitialShowPending = false;
        }
        if (adMobManager.rewardedShowPending) {
            // The rewarded load is started with false as its argument.
            adMobManager.loadRewarded(false);
            adMobManager.rewardedShowPending = false;
        }
        if (adMobManager.nativeShowPending) {
            adMobManager.loadNative();
            adMobManager.nativeShowPending = false;
        }
    }
}
