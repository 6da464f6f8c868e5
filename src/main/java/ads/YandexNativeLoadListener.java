/*
 * Receives each native load result for a YandexAdManager, and both outcomes clear nativeLoading. A
 * loaded ad is stored and announced through callback.onNativeLoaded, or through
 * nativeLoadedPending when no callback is attached. A failure with code 3 posts nativeRetry to run
 * 30 seconds later.
 */
package ads;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;

public final class YandexNativeLoadListener implements NativeAdLoadListener {
    public final YandexAdManager owner;

    public YandexNativeLoadListener(YandexAdManager yandexAdManager) {
        this.owner = yandexAdManager;
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
        YandexAdManager yandexAdManager = this.owner;
        yandexAdManager.nativeLoading = false;
        YandexAdManager.log("Yandex Native failed to load, error - " + adRequestError.getDescription());
        yandexAdManager.nativeAd = null;
        if (adRequestError.getCode() == 3) {
            yandexAdManager.handler.postDelayed(yandexAdManager.nativeRetry, 30000L);
        }
    }

    @Override
    public final void onAdLoaded(NativeAd nativeAd) {
        YandexAdManager yandexAdManager = this.owner;
        YandexAdManager.log("Yandex Native loaded");
        yandexAdManager.nativeLoading = false;
        // While this ad is held, loadNative ignores further requests until the reference is
        // cleared.
        yandexAdManager.nativeAd = nativeAd;
        // A separate listener, not the manager's callback, receives the native ad events.
        nativeAd.setNativeAdEventListener(new YandexNativeEventListener());
        AdsCallback adsCallback = yandexAdManager.callback;
        if (adsCallback != null) {
            adsCallback.onNativeLoaded();
        } else {
            yandexAdManager.nativeLoadedPending = true;
        }
    }
}
