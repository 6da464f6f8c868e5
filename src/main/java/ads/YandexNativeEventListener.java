/*
 * Each callback writes one fixed line through YandexAdManager.log and changes no ad state, so what
 * a shown native ad does has no effect on ad loading or on the screen.
 */
package ads;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;

/**
 * Events of a shown Yandex native ad; they are only logged.
 */
public final class YandexNativeEventListener implements NativeAdEventListener {

    @Override
    public void onAdClicked() {
        YandexAdManager.log("Yandex Native clicked");
    }

    @Override
    public void onLeftApplication() {
        YandexAdManager.log("Yandex Native left application");
    }

    @Override
    public void onReturnedToApplication() {
        YandexAdManager.log("Yandex Native returned to application");
    }

    /**
     * The impression data passed in is not read.
     */
    @Override
    public void onImpression(ImpressionData impressionData) {
        YandexAdManager.log("Yandex Native impression");
    }
}
