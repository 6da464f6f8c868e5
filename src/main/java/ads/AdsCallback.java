package ads;

import android.view.View;
import android.view.ViewGroup;

import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.ads.AdsManager;
import ru.quavilio.professionalpdfreader.ads.InterstitialType;
import ru.quavilio.professionalpdfreader.ads.RewardedType;

/**
 * The listener that both ad helpers report to while their activity is in front; it passes each
 * event on to the AdsManager that owns them. Events that arrive while it is detached are kept as
 * flags by the helpers and replayed by AdsManager.onResume.
 */
public final class AdsCallback {
    public final AdsManager target;

    public AdsCallback(AdsManager target) {
        this.target = target;
    }

    /** Puts a loaded banner into the activity's banner container. */
    public void showBanner(View banner) {
        MainActivity activity = target.host.activity;
        // A finishing activity or ads that are turned off leave the banner unshown; the container
        // is not touched.
        if (activity.isFinishing() || target.isAdsDisabled()) return;
        // A view can have only one parent, and addView throws if the banner is still attached
        // elsewhere, so it is detached first.
        if (banner.getParent() instanceof ViewGroup) ((ViewGroup) banner.getParent()).removeView(banner);
        // The container holds at most one banner at a time.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(banner);
    }

    /** An interstitial that showAd is waiting for is shown as soon as it has loaded. */
    public void onInterstitialLoaded() {
        // A load with no showAd waiting does nothing here.
        if (target.pendingType == InterstitialType.NONE) return;
        // The load came first, so the timeout posted for this wait is cancelled.
        target.handler.removeCallbacks(target.interstitialTimeout);
        target.host.hideProgress();
        boolean shown = target.useAdMob ? target.showAdMobInterstitial() : target.showYandexInterstitial();
        // The waiting action still runs when the ad could not be shown.
        if (!shown) target.runPendingAction();
    }

    /** Without an interstitial, the action that showAd is waiting with runs at once. */
    public void onInterstitialFailedToLoad() {
        if (target.pendingType == InterstitialType.NONE) return;
        target.handler.removeCallbacks(target.interstitialTimeout);
        target.host.hideProgress();
        target.runPendingAction();
    }

    /** A rewarded ad that the user asked to watch is shown as soon as it has loaded. */
    public void onRewardedLoaded() {
        if (target.pendingRewardedType == RewardedType.NONE) return;
        target.handler.removeCallbacks(target.rewardedTimeout);
        target.host.hideProgress();
        boolean shown = target.useAdMob ? target.showAdMobRewarded() : target.showYandexRewarded();
        // An ad that could not be shown ends the wait the same way as a failed load.
        if (!shown) target.countAdView(false);
    }

    /** Without a rewarded ad the wait ends and nothing is counted. */
    public void onRewardedFailedToLoad() {
        if (target.pendingRewardedType == RewardedType.NONE) return;
        target.handler.removeCallbacks(target.rewardedTimeout);
        target.host.hideProgress();
        target.countAdView(false);
    }

    /** A loaded native ad stays with its helper: the app has no native ad layout to show it in. */
    public void onNativeLoaded() {
    }
}
