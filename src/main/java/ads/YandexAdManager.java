/*
 * Drives loading of Yandex banner, interstitial, rewarded and native ads for one activity, using
 * the same public state fields and gating as AdMobManager. Each load method checks the weak
 * activity reference and AppPreferences.adsDisabled, and records a *ShowPending flag while
 * sdkInitialized is false. Otherwise it starts a request, unless one is in flight or an ad is
 * already held. The listener classes in this package write results back into these fields, either
 * calling callback or setting a *Pending flag. After a failed load they post YandexTask retries
 * onto the main-thread handler.
 */
package ads;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import logging.AppLogger;
import prefs.AppPreferences;

import java.lang.ref.WeakReference;

public final class YandexAdManager {
    public BannerAdView bannerView;
    public InterstitialAd interstitialAd = null;
    public RewardedAd rewardedAd = null;
    public NativeAd nativeAd = null;
    // Results that arrived while no callback was attached
    public boolean bannerPending = false;
    public boolean interstitialClosedPending = false;
    public boolean interstitialFailedPending = false;
    public boolean interstitialLoadedPending = false;
    public boolean rewardEarnedPending = false;
    public boolean rewardedFailedPending = false;
    public boolean rewardedLoadedPending = false;
    public boolean nativeLoadedPending = false;
    // Set while a load request is in flight
    public boolean bannerLoading = false;
    public boolean interstitialLoading = false;
    public boolean rewardedLoading = false;
    public boolean nativeLoading = false;
    public boolean sdkInitialized = false;
    // Set when a load was asked for before the SDK finished initializing
    public boolean bannerShowPending = false;
    public boolean interstitialShowPending = false;
    public boolean nativeShowPending = false;
    public boolean rewardedShowPending = false;
    public boolean rewardedShowRequested = false;
    public AdsCallback callback = null;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One banner listener is shared by every BannerAdView created here.
     */
    public final YandexBannerListener bannerListener = new YandexBannerListener(this);
    /**
     * The kind 1 and kind 2 instances are set as event listeners on loaded interstitial and
     * rewarded ads. loadRewarded makes a fresh kind 0 instance for each load.
     */
    public final YandexFullscreenListener interstitialListener = new YandexFullscreenListener(this, 1);
    public final YandexFullscreenListener rewardedListener = new YandexFullscreenListener(this, 2);
    /**
     * Retry actions: 0 reinitializes the SDK, 1 reloads the existing banner view, 2 calls
     * loadNative, and 3 falls through to the default branch, which calls loadInterstitial.
     */
    public final YandexTask initRetry = new YandexTask(this, 0);
    public final YandexTask bannerRetry = new YandexTask(this, 1);
    public final YandexTask nativeRetry = new YandexTask(this, 2);
    public final YandexTask interstitialRetry = new YandexTask(this, 3);
    /**
     * Held weakly so that this manager does not keep the activity alive. Every load method does
     * nothing once it is cleared.
     */
    public final WeakReference<Activity> activityRef;
    public final AdRequest adRequest;

    public YandexAdManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.adRequest = new AdRequest.Builder().build();
    }

    /**
     * Sends the message to the shared AppLogger, with the fixed first argument "o".
     */
    public static void log(String message) {
        AppLogger.instance.getLogger().log("o", message);
    }

    /**
     * Same teardown as AdMobManager, except that the banner is not paused first and the native ad
     * reference is only dropped.
     */
    public final void onDestroy() {
        log("Yandex onDestroy");
        this.interstitialLoading = false;
        this.rewardedLoading = false;
        this.bannerLoading = false;
        this.nativeLoading = false;
        this.rewardedShowRequested = false;
        BannerAdView bannerAdView = this.bannerView;
        if (bannerAdView != null) {
            bannerAdView.destroy();
            this.bannerView.removeAllViews();
            this.bannerView = null;
        }
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }
        if (this.rewardedAd != null) {
            this.rewardedAd = null;
        }
        if (this.nativeAd != null) {
            this.nativeAd = null;
        }
        this.handler.removeCallbacks(this.bannerRetry);
        this.handler.removeCallbacks(this.interstitialRetry);
        this.handler.removeCallbacks(this.nativeRetry);
    }

    /**
     * Clears sdkInitialized when initialize throws, so load calls keep recording *ShowPending
     * flags.
     */
    public final void initSdk(Activity activity) {
        try {
            // TargetCallback is given this manager with kind 16; on failure initialization is
            // retried after 3 seconds.
            MobileAds.initialize(activity, new TargetCallback(16, this));
        } catch (Exception e) {
            this.sdkInitialized = false;
            log("Yandex MobileAds not initialized | error: " + e.getMessage());
            this.handler.postDelayed(this.initRetry, 3000L);
        }
    }

    /**
     * Builds a new BannerAdView and requests a sticky banner, with the same gating as the AdMob
     * banner.
     */
    public final void loadBanner() {
        Activity activity = this.activityRef.get();
        if (activity == null || AppPreferences.getInstance().adsDisabled) {
            return;
        }
        if (!this.sdkInitialized) {
            this.bannerShowPending = true;
            return;
        }
        if (this.bannerLoading) {
            return;
        }
        // Any banner held back in bannerPending is superseded, and the old view is destroyed
        // before the new one is made.
        this.bannerPending = false;
        BannerAdView bannerAdView = this.bannerView;
        if (bannerAdView != null) {
            bannerAdView.destroy();
            this.bannerView.removeAllViews();
            this.bannerView = null;
        }
        this.bannerView = new BannerAdView(activity);
        // The activity is read again for sizing. If it is gone, stickySize stays null and the
        // method returns before setting the size, unit id or listener, leaving bannerLoading
        // false.
        Activity currentActivity = this.activityRef.get();
        BannerAdSize stickySize = null;
        if (currentActivity != null) {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            // Width in dp is pixels divided by density, truncated: 720 px at density 2.0 gives 360
            // dp.
            stickySize = BannerAdSize.stickySize(currentActivity, (int) (displayMetrics.widthPixels / displayMetrics.density));
        }
        if (stickySize == null) {
            return;
        }
        this.bannerView.setAdSize(stickySize);
        this.bannerView.setAdUnitId("<YANDEX_BANNER_AD_UNIT_ID>");
        this.bannerView.setBannerAdEventListener(this.bannerListener);
        this.bannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.bannerView.setLayoutParams(layoutParams);
        log("Yandex Banner loading");
        this.bannerView.loadAd(this.adRequest);
        // Set after loadAd is issued. YandexBannerListener clears it on either result.
        this.bannerLoading = true;
    }

    /**
     * Each request uses a new InterstitialAdLoader and YandexInterstitialLoadListener. The empty
     * branch ignores calls while a load is running or while an ad is held, and the ad stays held
     * until it is dismissed or fails to show.
     */
    public final void loadInterstitial() {
        Activity activity = this.activityRef.get();
        if (activity == null || AppPreferences.getInstance().adsDisabled) {
            return;
        }
        if (!this.sdkInitialized) {
            this.interstitialShowPending = true;
        } else if (this.interstitialLoading || this.interstitialAd != null) {
        } else {
            log("Yandex Interstitial loading");
            this.interstitialLoading = true;
            InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(activity);
            interstitialAdLoader.setAdLoadListener(new YandexInterstitialLoadListener(this));
            interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder("<YANDEX_INTERSTITIAL_AD_UNIT_ID>").build());
        }
    }

    /**
     * Same gating as loadInterstitial. Images are set to load automatically along with the ad.
     */
    public final void loadNative() {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        if (AppPreferences.getInstance().adsDisabled) {
            return;
        }
        if (!this.sdkInitialized) {
            this.nativeShowPending = true;
        } else if (this.nativeLoading || this.nativeAd != null) {
        } else {
            log("Yandex Native loading");
            this.nativeLoading = true;
            NativeAdLoader nativeAdLoader = new NativeAdLoader(activity);
            nativeAdLoader.setNativeAdLoadListener(new YandexNativeLoadListener(this));
            nativeAdLoader.loadAd(new NativeAdRequestConfiguration.Builder("<YANDEX_NATIVE_AD_UNIT_ID>").setShouldLoadImagesAutomatically(true).build());
        }
    }

    /**
     * isShowRequired is stored first and, when true, lets the load proceed even if ads are
     * disabled. YandexFullscreenListener clears the flag on load failure and on reward.
     */
    public final void loadRewarded(boolean isShowRequired) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        this.rewardedShowRequested = isShowRequired;
        if (!isShowRequired && AppPreferences.getInstance().adsDisabled) {
            return;
        }
        if (!this.sdkInitialized) {
            this.rewardedShowPending = true;
        } else if (this.rewardedLoading || this.rewardedAd != null) {
        } else {
            log("Yandex Rewarded loading");
            this.rewardedLoading = true;
            RewardedAdLoader rewardedAdLoader = new RewardedAdLoader(activity);
            // This kind 0 listener receives only the load result. On success it hands the ad's
            // later events to rewardedListener.
            rewardedAdLoader.setAdLoadListener(new YandexFullscreenListener(this, 0));
            rewardedAdLoader.loadAd(new AdRequestConfiguration.Builder("<YANDEX_REWARDED_AD_UNIT_ID>").build());
        }
    }
}
