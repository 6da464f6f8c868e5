/*
 * Receives each interstitial load result for a YandexAdManager, and both outcomes clear
 * interstitialLoading. A loaded ad is stored and given the manager's kind 1 event listener, while
 * a failure clears the ad. Each result goes to callback, or to the matching *Pending flag when
 * callback is null. Only error code 3 schedules interstitialRetry, which runs loadInterstitial
 * again 30 seconds later.
 */
package ads;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

public final class YandexInterstitialLoadListener implements InterstitialAdLoadListener {
    public final YandexAdManager owner;

    public YandexInterstitialLoadListener(YandexAdManager yandexAdManager) {
        this.owner = yandexAdManager;
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
        YandexAdManager yandexAdManager = this.owner;
        yandexAdManager.interstitialLoading = false;
        YandexAdManager.log("Yandex Interstitial failed to load, error - " + adRequestError.getDescription());
        yandexAdManager.interstitialAd = null;
        AdsCallback adsCallback = yandexAdManager.callback;
        if (adsCallback != null) {
            adsCallback.onInterstitialFailedToLoad();
        } else {
            yandexAdManager.interstitialFailedPending = true;
        }
        if (adRequestError.getCode() == 3) {
            yandexAdManager.handler.postDelayed(yandexAdManager.interstitialRetry, 30000L);
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        YandexAdManager yandexAdManager = this.owner;
        yandexAdManager.interstitialLoading = false;
        YandexAdManager.log("Yandex Interstitial loaded");
        yandexAdManager.interstitialAd = interstitialAd;
        // Without this listener, the dismissal handler that frees interstitialAd would never run,
        // and loadInterstitial would keep refusing new requests.
        interstitialAd.setAdEventListener(yandexAdManager.interstitialListener);
        AdsCallback adsCallback = yandexAdManager.callback;
        if (adsCallback != null) {
            adsCallback.onInterstitialLoaded();
        } else {
            yandexAdManager.interstitialLoadedPending = true;
        }
    }
}
