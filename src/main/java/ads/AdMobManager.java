/*
 * Drives loading of AdMob banner, interstitial, rewarded and native ads for one activity and keeps
 * all of their state in public fields that its listener objects read and write. Each load method
 * first checks that the activity is still alive and that ads are not disabled in AppPreferences.
 * While sdkInitialized is false, a load only sets its *ShowPending flag. Otherwise it starts a
 * request, unless one is already in flight or an ad is already held. Results come back through the
 * listener objects held in the final fields. Timed retries are Runnables posted to a main-thread
 * Handler, and onDestroy cancels three of them.
 */
package ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;

import logging.AppLogger;
import prefs.AppPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class AdMobManager {
    /**
     * The current banner view. loadBanner replaces it on each new request, and onDestroy pauses,
     * destroys and clears it.
     */
    public AdView bannerView;
    public InterstitialAd interstitialAd = null;
    public RewardedAd rewardedAd = null;
    public NativeAd nativeAd = null;
    // Results that arrived while no callback was attached
    public boolean bannerPending = false;
    public boolean bannerNoFillPending = false;
    public boolean interstitialClosedPending = false;
    public boolean interstitialFailedPending = false;
    public boolean interstitialLoadedPending = false;
    public boolean rewardEarnedPending = false;
    public boolean rewardedFailedPending = false;
    public boolean rewardedLoadedPending = false;
    public boolean nativeLoadedPending = false;
    public boolean noFillPending = false;
    // Set while a load request is in flight
    public boolean bannerLoading = false;
    public boolean interstitialLoading = false;
    public boolean rewardedLoading = false;
    public boolean nativeLoading = false;
    /**
     * Every load method checks this flag, and while it is false a load only sets its *ShowPending
     * flag. initSdk clears it when initialization throws.
     */
    public boolean sdkInitialized = false;
    // Set when a load was asked for before the SDK finished initializing
    public boolean bannerShowPending = false;
    public boolean interstitialShowPending = false;
    public boolean nativeShowPending = false;
    public boolean rewardedShowPending = false;
    /**
     * The last isShowRequired passed to loadRewarded; onDestroy clears it.
     */
    public boolean rewardedShowRequested = false;
    public AdsCallback callback = null;
    /**
     * Bound to the main looper, so posted retries run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RewardedLoadCallback rewardedListener = new RewardedLoadCallback(this);
    public final InterstitialLoadCallback interstitialListener = new InterstitialLoadCallback(this);
    /**
     * One listener instance is shared by every banner view this manager creates.
     */
    public final BannerAdListener bannerListener = new BannerAdListener(this, 1);
    /**
     * The retry Runnables differ only by their action number. The same instance is both posted and
     * removed, so removeCallbacks can find it.
     */
    public final AdActionRunnable bannerRetry = new AdActionRunnable(this, 0);
    public final AdActionRunnable interstitialRetry = new AdActionRunnable(this, 1);
    public final AdActionRunnable nativeRetry = new AdActionRunnable(this, 2);
    public final AdActionRunnable initRetry = new AdActionRunnable(this, 3);
    /**
     * Held weakly so that this manager does not keep the activity alive. Every load method reads
     * it first and does nothing once it is cleared.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Built once and reused for every AdMob request.
     */
    public final AdRequest adRequest;

    public AdMobManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.adRequest = new AdRequest.Builder().build();
    }

    // A secondary process needs its own WebView data directory
    public static void setupWebViewDataDirectory(Activity activity) {
        // WebView.setDataDirectorySuffix exists only from API 28, so older versions skip the whole
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Finds the current process name by matching this process's pid in the
                // running-process list.
                Iterator<ActivityManager.RunningAppProcessInfo> it = activityManager.getRunningAppProcesses().iterator();
                String processName = null;
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = it.next();
                    if (process.pid == android.os.Process.myPid()) {
                        processName = process.processName;
                        break;
                    }
                }
                // The main process keeps the default directory; only other processes get a suffix.
                // If no matching pid is found, processName stays null and a "null.webview" suffix is used.
                if (activity.getPackageName().equals(processName)) {
                    return;
                }
                // For package pkg running a process pkg:ads, the suffix becomes pkg:ads.webview.
                // Android accepts a suffix only before the process creates its first WebView, so
                // this must run early.
                WebView.setDataDirectorySuffix(processName + ".webview");
            } catch (Exception e) {
                log(e.getMessage());
            }
        }
    }

    /**
     * Sends the message to the shared AppLogger, with the fixed first argument "h".
     */
    public static void log(String message) {
        AppLogger.instance.getLogger().log("h", message);
    }

    /**
     * Releases the ads and stops retries. The loading flags are cleared so that a later load call
     * is not refused as already in flight.
     */
    public final void onDestroy() {
        log("AdMob onDestroy");
        this.interstitialLoading = false;
        this.rewardedLoading = false;
        this.bannerLoading = false;
        this.rewardedShowRequested = false;
        this.nativeLoading = false;
        AdView adView = this.bannerView;
        if (adView != null) {
            // The banner is paused before it is destroyed and is then dropped, so the next
            // loadBanner builds a new view.
            adView.pause();
            this.bannerView.destroy();
            this.bannerView.removeAllViews();
            this.bannerView = null;
        }
        // Interstitial and rewarded ads are only dereferenced, whereas the native ad is also
        // destroyed.
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }
        if (this.rewardedAd != null) {
            this.rewardedAd = null;
        }
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
            this.nativeAd = null;
        }
        this.handler.removeCallbacks(this.bannerRetry);
        this.handler.removeCallbacks(this.interstitialRetry);
        this.handler.removeCallbacks(this.nativeRetry);
    }

    /**
     * Starts SDK initialization with an InitListener for this manager, then sets a request
     * configuration with an empty test-device list.
     */
    public final void initSdk(Activity activity) {
        try {
            MobileAds.initialize(activity, new InitListener(this));
            ArrayList<String> testDeviceIds = new ArrayList<>();
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(testDeviceIds);
            MobileAds.setRequestConfiguration(builder.build());
        } catch (Exception e) {
            this.sdkInitialized = false;
            log("AdMob MobileAds not initialized | error: " + e.getMessage());
            // If initialize or setRequestConfiguration throws, initRetry is posted to run 3000 ms
            // later.
            this.handler.postDelayed(this.initRetry, 3000L);
        }
    }

    /**
     * Builds a fresh AdView and requests a banner. While the SDK is not ready it only sets
     * bannerShowPending, and while a request is in flight it does nothing.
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
        // A new request supersedes any banner held back in bannerPending. The old view is
        // destroyed before its replacement is made.
        this.bannerPending = false;
        AdView adView = this.bannerView;
        if (adView != null) {
            adView.destroy();
            this.bannerView.removeAllViews();
            this.bannerView = null;
        }
        this.bannerView = new AdView(activity);
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Width in dp is the screen width in pixels divided by density, then truncated: 1080 px at
        // density 2.75 gives 392 dp. Resources.getSystem() returns whole-display metrics, not
        // those of the activity window.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (displayMetrics.widthPixels / displayMetrics.density));
        this.bannerView.setAdSize(adSize);
        this.bannerView.setAdUnitId("<ADMOB_BANNER_AD_UNIT_ID>");
        this.bannerView.setAdListener(this.bannerListener);
        // Child views of the banner cannot take focus.
        this.bannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Centred inside a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.bannerView.setLayoutParams(layoutParams);
        log("AdMob Banner loading");
        this.bannerView.loadAd(this.adRequest);
        // Set only after loadAd is issued. The guard above then refuses further banner loads until
        // this flag is cleared.
        this.bannerLoading = true;
    }

    /**
     * Requests an interstitial only when the SDK is ready, no request is in flight and no ad is
     * held. The empty branch turns the last two cases into a no-op.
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
            log("AdMob Interstitial loading");
            // Set before the load call, so a second call made during the request is ignored.
            this.interstitialLoading = true;
            InterstitialAd.load(activity, "<ADMOB_INTERSTITIAL_AD_UNIT_ID>", this.adRequest, this.interstitialListener);
        }
    }

    /**
     * Same gating as loadInterstitial, with the activity and adsDisabled checks split into two
     * steps.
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
            log("AdMob Native loading");
            this.nativeLoading = true;
            VideoOptions videoOptions = new VideoOptions.Builder().build();
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            // A new BannerAdListener (kind 0) is made for each native request, while the banner
            // reuses one shared listener (kind 1).
            new AdLoader.Builder(activity, "<ADMOB_NATIVE_AD_UNIT_ID>").forNativeAd(new NativeAdListener(this))
                    .withAdListener(new BannerAdListener(this, 0)).withNativeAdOptions(nativeAdOptions).build().loadAd(this.adRequest);
        }
    }

    /**
     * Requests a rewarded ad. isShowRequired is stored in rewardedShowRequested before the
     * adsDisabled check, and when it is true the request goes ahead even if ads are disabled.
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
            log("AdMob Rewarded loading");
            this.rewardedLoading = true;
            RewardedAd.load(activity, "<ADMOB_REWARDED_AD_UNIT_ID>", this.adRequest, this.rewardedListener);
        }
    }
}
