/*
 * Handles rewarded-ad load results and the show events of Yandex interstitial and rewarded ads for
 * a YandexAdManager; kind chooses which ad each shared event method acts on. Load results and the
 * reward clear the in-flight flag or the ad, then either call the manager's callback or set a
 * *Pending flag when no callback is attached. Dismissal and failed shows free the ad field, so the
 * manager's load methods will accept a new request.
 */
package ads;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;

// kind 0: rewarded loading, 1: interstitial events, 2: rewarded events
public final class YandexFullscreenListener implements RewardedAdLoadListener, InterstitialAdEventListener, RewardedAdEventListener {
    /**
     * Only kind 1 is tested for; any other value is handled as rewarded.
     */
    public final int kind;
    public final YandexAdManager owner;

    public YandexFullscreenListener(YandexAdManager yandexAdManager, int kind) {
        this.kind = kind;
        this.owner = yandexAdManager;
    }

    @Override
    public final void onAdClicked() {
        switch (this.kind) {
            case 1:
                YandexAdManager.log("Yandex Interstitial clicked");
                return;
            default:
                YandexAdManager.log("Yandex Rewarded clicked");
                return;
        }
    }

    @Override
    public final void onAdDismissed() {
        YandexAdManager yandexAdManager = this.owner;
        switch (this.kind) {
            case 1:
                // The ad is dropped on dismissal, so loadInterstitial can fetch a new one; the
                // pending action runs now, or later through interstitialClosedPending.
                yandexAdManager.interstitialAd = null;
                YandexAdManager.log("Yandex Interstitial ad closed");
                AdsCallback adsCallback = yandexAdManager.callback;
                if (adsCallback != null) {
                    adsCallback.target.runPendingAction();
                    return;
                } else {
                    yandexAdManager.interstitialClosedPending = true;
                    return;
                }
            // A rewarded dismissal only frees the ad; no callback is called here.
            default:
                YandexAdManager.log("Yandex Rewarded ad closed");
                yandexAdManager.rewardedAd = null;
                return;
        }
    }

    /**
     * Reached on the kind 0 listener given to RewardedAdLoader. It always logs as rewarded and,
     * unlike the interstitial and native load listeners, posts no retry.
     */
    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
        YandexAdManager yandexAdManager = this.owner;
        yandexAdManager.rewardedLoading = false;
        YandexAdManager.log("Yandex Rewarded failed to load, error - " + adRequestError.getDescription());
        yandexAdManager.rewardedAd = null;
        AdsCallback adsCallback = yandexAdManager.callback;
        if (adsCallback != null) {
            adsCallback.onRewardedFailedToLoad();
        } else {
            yandexAdManager.rewardedFailedPending = true;
        }
        // The request to show ends here on failure, just as it does on reward.
        yandexAdManager.rewardedShowRequested = false;
    }

    @Override
    public final void onAdFailedToShow(AdError adError) {
        switch (this.kind) {
            case 1:
                YandexAdManager.log("Yandex Interstitial failed to show, error - " + adError.getDescription());
                // A failed show ends the ad as a dismissal does: it is dropped and the pending
                // action runs.
                onAdDismissed();
                return;
            // A rewarded show failure also goes through onAdDismissed, which only frees
            // rewardedAd.
            default:
                YandexAdManager.log("Yandex Rewarded failed to show, error - " + adError.getDescription());
                onAdDismissed();
                return;
        }
    }

    @Override
    public final void onAdImpression(ImpressionData impressionData) {
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        YandexAdManager yandexAdManager = this.owner;
        yandexAdManager.rewardedLoading = false;
        YandexAdManager.log("Yandex Rewarded loaded");
        yandexAdManager.rewardedAd = rewardedAd;
        // Later events of this ad go to the manager's shared kind 2 listener, not to this kind 0
        // instance.
        rewardedAd.setAdEventListener(yandexAdManager.rewardedListener);
        AdsCallback adsCallback = yandexAdManager.callback;
        if (adsCallback != null) {
            adsCallback.onRewardedLoaded();
        } else {
            yandexAdManager.rewardedLoadedPending = true;
        }
    }

    @Override
    public final void onAdShown() {
        switch (this.kind) {
            case 1:
                YandexAdManager.log("Yandex Interstitial ad showed content");
                return;
            default:
                YandexAdManager.log("Yandex Rewarded ad showed content");
                return;
        }
    }

    @Override
    public final void onRewarded(Reward reward) {
        YandexAdManager yandexAdManager = this.owner;
        YandexAdManager.log("Yandex Rewarded got reward");
        // The ad is cleared as soon as the reward arrives; countAdView(true) records a rewarded
        // view, or rewardEarnedPending keeps it until a callback is attached.
        yandexAdManager.rewardedAd = null;
        AdsCallback adsCallback = yandexAdManager.callback;
        if (adsCallback != null) {
            adsCallback.target.countAdView(true);
        } else {
            yandexAdManager.rewardEarnedPending = true;
        }
        yandexAdManager.rewardedShowRequested = false;
    }
}
