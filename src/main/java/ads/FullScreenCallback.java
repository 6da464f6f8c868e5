/*
 * Handles full-screen show events for interstitial ads (kind 0) and rewarded ads (any other kind).
 * The kind must match the stored load callback's type, since each branch casts it to
 * InterstitialLoadCallback or RewardedLoadCallback to reach the manager. InterstitialLoadCallback
 * passes 0 and RewardedLoadCallback passes 1, so the casts hold for those two. Showing, closing or
 * failing to show clears the manager's ad reference. Only an interstitial close or failed show
 * also runs the AdsManager's pending action, or sets interstitialClosedPending when no callback is
 * attached.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;

import ru.quavilio.professionalpdfreader.ads.AdsManager;

public final class FullScreenCallback extends FullScreenContentCallback {
    public final AdLoadCallback loadCallback;
    public final int kind;

    public FullScreenCallback(AdLoadCallback adLoadCallback, int kind) {
        super();
        this.kind = kind;
        this.loadCallback = adLoadCallback;
    }

    @Override
    public void onAdClicked() {
        switch (this.kind) {
            case 0:
                super.onAdClicked();
                AdMobManager.log("AdMob Interstitial clicked");

                break;
            default:
                super.onAdClicked();
                AdMobManager.log("AdMob Rewarded clicked");
                break;
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        switch (this.kind) {
            case 0:
                super.onAdDismissedFullScreenContent();
                // The cast is valid only because kind 0 is created by InterstitialLoadCallback; a
                // RewardedLoadCallback given kind 0 would throw ClassCastException here.
                InterstitialLoadCallback interstitialLoadCallback = (InterstitialLoadCallback) this.loadCallback;
                // The reference is cleared again here even though onAdShowedFullScreenContent
                // already did it, since this path is also reached from a failed show.
                interstitialLoadCallback.controller.interstitialAd = null;
                AdMobManager.log("AdMob Interstitial ad closed");
                AdMobManager adMobManager = interstitialLoadCallback.controller;
                AdsCallback adsCallback = adMobManager.callback;
                if (adsCallback != null) {
                    AdsManager adsManager = adsCallback.target;
                    // The pending action runs only after the interstitial is gone, so work queued
                    // behind the ad continues once the user closes it.
                    adsManager.runPendingAction();
                } else {
                    // With no callback attached the close is kept in interstitialClosedPending and
                    // the pending action does not run now.
                    adMobManager.interstitialClosedPending = true;
                }
                break;
            default:
                super.onAdDismissedFullScreenContent();
                RewardedLoadCallback rewardedLoadCallback = (RewardedLoadCallback) this.loadCallback;
                AdMobManager.log("AdMob Rewarded ad closed");
                // Rewarded close only drops the ad; reward handling is done in
                // NativeAdListener.onUserEarnedReward, not here.
                rewardedLoadCallback.controller.rewardedAd = null;
                break;
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (this.kind) {
            case 0:
                super.onAdFailedToShowFullScreenContent(adError);
                AdMobManager.log("AdMob Interstitial ad failed to show content");
                // A failed show ends the ad as a close does: it is dropped, so a new one must be
                // loaded, and the pending action runs.
                onAdDismissedFullScreenContent();
                break;
            default:
                super.onAdFailedToShowFullScreenContent(adError);
                RewardedLoadCallback rewardedLoadCallback = (RewardedLoadCallback) this.loadCallback;
                AdMobManager.log("AdMob Rewarded ad failed to show content");
                // A rewarded show failure only drops the ad and does not run any pending action,
                // unlike the interstitial branch above.
                rewardedLoadCallback.controller.rewardedAd = null;
                break;
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        switch (this.kind) {
            case 0:
                super.onAdShowedFullScreenContent();
                InterstitialLoadCallback interstitialLoadCallback = (InterstitialLoadCallback) this.loadCallback;
                AdMobManager.log("AdMob Interstitial ad showed content");
                // The ad is dropped as soon as it appears, so a second show request while it is on
                // screen finds no ad to show.
                interstitialLoadCallback.controller.interstitialAd = null;
                break;
            default:
                super.onAdShowedFullScreenContent();
                RewardedLoadCallback rewardedLoadCallback = (RewardedLoadCallback) this.loadCallback;
                AdMobManager.log("AdMob Rewarded ad showed content");
                rewardedLoadCallback.controller.rewardedAd = null;

                break;
        }
    }
}
