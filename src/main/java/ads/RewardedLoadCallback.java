/*
 * Receives the result of a rewarded ad load and updates the manager. Either outcome clears
 * rewardedLoading and then tells the callback, or sets a pending flag when none is attached. A
 * loaded ad is stored and given a FullScreenCallback of kind 1 for its show events. A failure
 * drops the ad and any show request, and on code 0 or a "No ad config" message turns AdMob off.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ru.quavilio.professionalpdfreader.ads.AdsManager;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final AdMobManager controller;

    public RewardedLoadCallback(AdMobManager adMobManager) {
        super();
        this.controller = adMobManager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdMobManager adMobManager = this.controller;
        adMobManager.rewardedLoading = false;
        AdMobManager.log("AdMob Rewarded failed to load, error - " + loadAdError.getMessage());
        // The show request is dropped with the failed load, so a later successful load does not
        // act on an old request.
        adMobManager.rewardedShowRequested = false;
        adMobManager.rewardedAd = null;
        AdsCallback adsCallback = adMobManager.callback;
        if (adsCallback != null) {
            adsCallback.onRewardedFailedToLoad();
        } else {
            adMobManager.rewardedFailedPending = true;
        }
        // Unlike the banner, native and interstitial paths, there is no delayed retry for code 2:
        // only code 0 or a "No ad config" message leads to further action.
        if (loadAdError.getCode() == 0 || loadAdError.getMessage().contains("No ad config")) {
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
    public void onAdLoaded(RewardedAd rewardedAd) {
        AdMobManager adMobManager = this.controller;
        adMobManager.rewardedLoading = false;
        AdMobManager.log("AdMob Rewarded loaded");
        adMobManager.rewardedAd = rewardedAd;
        // Kind 1 selects the rewarded branches of FullScreenCallback, which cast the load callback
        // to RewardedLoadCallback.
        rewardedAd.setFullScreenContentCallback(new FullScreenCallback(this, 1));
        AdsCallback adsCallback = adMobManager.callback;
        if (adsCallback != null) {
            adsCallback.onRewardedLoaded();
        } else {
            adMobManager.rewardedLoadedPending = true;
        }
    }
}
