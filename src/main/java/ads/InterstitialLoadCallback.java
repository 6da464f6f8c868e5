/*
 * Receives the result of an interstitial load and updates the manager. Either outcome clears
 * interstitialLoading and then tells the callback, or sets a pending flag when none is attached. A
 * loaded ad is stored and given a FullScreenCallback of kind 0 for its show events. A failure
 * drops any stored ad, schedules a retry after 30 seconds on a network error, and turns AdMob off
 * on code 0 or a "No ad config" message.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ru.quavilio.professionalpdfreader.ads.AdsManager;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdMobManager controller;

    public InterstitialLoadCallback(AdMobManager adMobManager) {
        super();
        this.controller = adMobManager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdMobManager adMobManager = this.controller;
        adMobManager.interstitialLoading = false;
        AdMobManager.log("AdMob Interstitial failed to load, error - " + loadAdError.getMessage());

        // The stored ad is dropped on failure so a show attempt cannot use an ad from an earlier
        // load.
        adMobManager.interstitialAd = null;
        AdsCallback adsCallback = adMobManager.callback;
        if (adsCallback != null) {
            adsCallback.onInterstitialFailedToLoad();
        } else {
            // The failure is reported before the code is checked, so the callback hears about
            // every failure, even one that later turns AdMob off.
            adMobManager.interstitialFailedPending = true;
        }
        // code 2 is a network error: try again later
        if (loadAdError.getCode() == 2) {
            adMobManager.handler.postDelayed(adMobManager.interstitialRetry, 30000L);
        } else if (loadAdError.getCode() == 0 || loadAdError.getMessage().contains("No ad config")) {
            // The callback is read again rather than reused, though nothing between the two reads
            // changes it in this method.
            AdsCallback latestCallback = adMobManager.callback;
            if (latestCallback != null) {
                AdsManager adsManager = latestCallback.target;
                adsManager.useAdMob = false;
            } else {
                adMobManager.noFillPending = true;
            }
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        AdMobManager adMobManager = this.controller;
        adMobManager.interstitialLoading = false;
        AdMobManager.log("AdMob Interstitial loaded");
        adMobManager.interstitialAd = interstitialAd;
        // Kind 0 must be used here because FullScreenCallback casts its load callback to
        // InterstitialLoadCallback for that kind.
        interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, 0));
        AdsCallback adsCallback = adMobManager.callback;
        if (adsCallback != null) {
            adsCallback.onInterstitialLoaded();
        } else {
            adMobManager.interstitialLoadedPending = true;
        }
    }
}
