/*
 * Handles two unrelated events for the manager: a finished native ad load and a reward earned from
 * a rewarded ad. Both tell the AdsManager behind the callback, or set a pending flag on the
 * manager when no callback is attached.
 */
package ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;

import ru.quavilio.professionalpdfreader.ads.AdsManager;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener, OnUserEarnedRewardListener {
    public final AdMobManager controller;

    public NativeAdListener(AdMobManager adMobManager) {
        this.controller = adMobManager;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AdMobManager adMobManager = this.controller;
        AdMobManager.log("AdMob Native loaded");
        adMobManager.nativeLoading = false;
        // The previous native ad is destroyed before the new one replaces it, so only one native
        // ad is held at a time and the old one's resources are released.
        NativeAd previousAd = adMobManager.nativeAd;
        if (previousAd != null) {
            previousAd.destroy();
        }
        adMobManager.nativeAd = nativeAd;
        AdsCallback adsCallback = adMobManager.callback;
        if (adsCallback != null) {
            adsCallback.onNativeLoaded();
        } else {
            adMobManager.nativeLoadedPending = true;
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        AdMobManager adMobManager = this.controller;
        AdMobManager.log("AdMob Rewarded got reward");
        AdsCallback adsCallback = adMobManager.callback;
        if (adsCallback != null) {
            AdsManager adsManager = adsCallback.target;
            // countAdView is called with true to record the reward as an ad view.
            adsManager.countAdView(true);
        } else {
            adMobManager.rewardEarnedPending = true;
        }
        // rewardedShowRequested is cleared in both branches, so a reward always ends the current
        // show request even with no callback attached.
        adMobManager.rewardedShowRequested = false;
    }
}
