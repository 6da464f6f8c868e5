/*
 * Receives events from the Yandex banner view and reports them to the owning YandexAdManager.
 * Every load result clears bannerLoading. A loaded banner is passed to callback.showBanner, or
 * marked in bannerPending when no callback is attached. A failure with code 3 posts bannerRetry to
 * run 30 seconds later. Impression and app-leave events are ignored.
 */
package ads;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public final class YandexBannerListener implements BannerAdEventListener {
    public final YandexAdManager owner;

    public YandexBannerListener(YandexAdManager yandexAdManager) {
        this.owner = yandexAdManager;
    }

    @Override
    public final void onAdClicked() {
        YandexAdManager.log("Yandex Banner clicked");
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
        YandexAdManager yandexAdManager = this.owner;
        yandexAdManager.bannerLoading = false;
        YandexAdManager.log("Yandex Banner failed to load, error - " + adRequestError.getDescription());
        if (adRequestError.getCode() == 3) {
            yandexAdManager.handler.postDelayed(yandexAdManager.bannerRetry, 30000L);
        }
    }

    @Override
    public final void onAdLoaded() {
        YandexAdManager yandexAdManager = this.owner;
        yandexAdManager.bannerLoading = false;
        // A load that finishes after the view was cleared, as onDestroy does, is dropped.
        if (yandexAdManager.bannerView == null) {
            return;
        }
        YandexAdManager.log("Yandex Banner loaded");
        AdsCallback adsCallback = yandexAdManager.callback;
        if (adsCallback != null) {
            adsCallback.showBanner(yandexAdManager.bannerView);
            YandexAdManager.log("Yandex Banner showed");
            return;
        }
        yandexAdManager.bannerPending = true;
    }

    @Override
    public final void onImpression(ImpressionData impressionData) {
    }

    @Override
    public final void onLeftApplication() {
    }

    @Override
    public final void onReturnedToApplication() {
    }
}
