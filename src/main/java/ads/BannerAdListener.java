/*
 * Listens to banner and native ad events for the manager, with kind 0 meaning native and any other
 * kind meaning banner for clicks and failures. A failure clears the matching loading flag. A
 * network failure (code 2) posts the manager's retry runnable after 30 seconds. Code 0 or a
 * message containing "No ad config" turns AdMob off in the AdsManager behind the callback, or sets
 * a pending flag when no callback is attached. A successful banner load hands the view to the
 * callback, or marks the banner as pending.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import ru.quavilio.professionalpdfreader.ads.AdsManager;

public final class BannerAdListener extends AdListener {
    public final AdMobManager controller;
    public final int kind;

    public BannerAdListener(AdMobManager adMobManager, int kind) {
        super();
        this.kind = kind;
        this.controller = adMobManager;
    }

    @Override
    public void onAdClicked() {
        switch (this.kind) {
            case 0:
                super.onAdClicked();
                AdMobManager.log("AdMob Native clicked");

                break;
            default:
                super.onAdClicked();
                AdMobManager.log("AdMob AdMob Banner clicked");

                break;
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AdMobManager adMobManager = this.controller;
        switch (this.kind) {
            case 0:
                super.onAdFailedToLoad(loadAdError);
                adMobManager.nativeLoading = false;
                AdMobManager.log("AdMob Native failed to load, error - " + loadAdError.getMessage());

                // The native ad is dropped on any failure, so no stale ad stays referenced after a
                // failed reload.
                adMobManager.nativeAd = null;
                // code 2 is a network error: try again later
                if (loadAdError.getCode() == 2) {
                    adMobManager.handler.postDelayed(adMobManager.nativeRetry, 30000L);
                } else if (loadAdError.getCode() == 0 || loadAdError.getMessage().contains("No ad config")) {
                    // Failures with other codes only reset state and log: no retry is scheduled
                    // and AdMob stays on.
                    AdsCallback adsCallback = adMobManager.callback;
                    if (adsCallback != null) {
                        AdsManager adsManager = adsCallback.target;
                        adsManager.useAdMob = false;
                    } else {
                        // With no callback attached the no-fill outcome is kept in noFillPending
                        // on the manager instead of being applied.
                        adMobManager.noFillPending = true;
                    }
                }
                break;
            default:
                super.onAdFailedToLoad(loadAdError);
                adMobManager.bannerLoading = false;
                AdMobManager.log("AdMob Banner failed to load, error - " + loadAdError.getMessage());
                if (loadAdError.getCode() == 2) {
                    // Each network failure posts bannerRetry again, so a connection that stays
                    // down gives a new attempt every 30 seconds.
                    adMobManager.handler.postDelayed(adMobManager.bannerRetry, 30000L);
                } else if (loadAdError.getCode() == 0 || loadAdError.getMessage().contains("No ad config")) {
                    AdsCallback adsCallback = adMobManager.callback;
                    if (adsCallback != null) {
                        AdsManager adsManager = adsCallback.target;
                        adsManager.useAdMob = false;
                        // Besides turning AdMob off, the banner slot is hidden so no empty banner
                        // stays on screen.
                        adsManager.hideBanner();
                    } else {
                        adMobManager.bannerNoFillPending = true;
                    }
                }
                break;
        }
    }

    @Override
    public void onAdLoaded() {
        AdMobManager adMobManager = this.controller;
        switch (this.kind) {
            // Only kind 1 shows the banner; any other kind, 0 included, just calls the base
            // method, since native success arrives through NativeAdListener.onNativeAdLoaded.
            case 1:
                super.onAdLoaded();
                adMobManager.bannerLoading = false;
                // If the banner view was released before the load finished, the result is ignored;
                // otherwise it is shown at once, or bannerPending is set when no callback is
                // attached.
                if (adMobManager.bannerView != null) {
                    AdMobManager.log("AdMob Banner loaded");
                    AdsCallback adsCallback = adMobManager.callback;
                    if (adsCallback != null) {
                        adsCallback.showBanner(adMobManager.bannerView);
                        AdMobManager.log("AdMob AdMob Banner showed");
                    } else {
                        adMobManager.bannerPending = true;
                    }
                }
                break;
            default:
                super.onAdLoaded();
                break;
        }
    }
}
