/*
 * Drives AdMob and Yandex ads for the main activity as a lifecycle observer. The network is chosen
 * by useAdMob, and both helpers share one AdsCallback that is attached while the activity is
 * resumed and set to null on pause. On resume the helpers' pending flags are replayed through that
 * callback, and each flag acted on is cleared. showAd and showRewardedAd record the follow-up
 * action, show an already loaded ad, or else show a wait screen, start a load and post a
 * five-second timeout task. runPendingAction and countAdView carry out the recorded action and
 * then reset it to NONE.
 */
package ru.quavilio.professionalpdfreader.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.yandex.mobile.ads.banner.BannerAdView;

import app.contents.FileListPagerAdapter;
import app.ui.FileOpenCallback;
import app.ui.MainActivityTask;

import ads.AdMobManager;
import ads.AdsCallback;
import ads.AdsManagerTask;
import ads.NativeAdListener;
import ads.YandexAdManager;

import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.PdfViewer;
import ru.quavilio.professionalpdfreader.model.PdfFile;

import prefs.AppPreferences;

import app.util.ToastHelper;

public class AdsManager implements DefaultLifecycleObserver {

    //***************** Переменные **************************************

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Gives access to MainActivity through host.activity, which every screen change here goes
     * through.
     */
    public final FileOpenCallback host;

    /**
     * Combined with the pro flag in isAdsDisabled; either one being true turns ads off.
     */
    public boolean adsDisabled = false;

    /** Set while the viewer shows a file opened from another app. */
    public boolean openedFromView = false;

    /** Selects a native ad instead of a banner on the permission screen; nothing turns it on. */
    public boolean nativeEnabled = false;

    public final AdMobManager admobHelper;

    public final YandexAdManager yandexHelper;

    /**
     * Selects the network for every show and load call; onResume sets it to false after an AdMob
     * no-fill, and nothing in this class sets it back to true.
     */
    public boolean useAdMob = true;

    // Действие, выполняемое после показа interstitial
    public int pendingType = InterstitialType.NONE;

    // Действие, выполняемое после просмотра rewarded
    public int pendingRewardedType = RewardedType.NONE;

    /**
     * A single callback instance shared by both helpers, wrapping this manager.
     */
    public final AdsCallback helperListener = new AdsCallback(this);


    //***************** Переменные **************************************


    public AdsManager(@NonNull Activity activity, @NonNull FileOpenCallback host) {
        // Each helper keeps a callback it already has; helperListener is attached only when its
        // slot is null.
        this.host = host;
        admobHelper = new AdMobManager(activity);
        if (admobHelper.callback == null) {
            AdMobManager.log("AdMob Helper listener attached");
            admobHelper.callback = helperListener;
        }
        yandexHelper = new YandexAdManager(activity);
        if (yandexHelper.callback == null) {
            YandexAdManager.log("Yandex Helper listener attached");
            yandexHelper.callback = helperListener;
        }
    }


    // ************************************************************************************************
    // OnResume OnCreate OnPause OnDestroy ************************************************************
    // ************************************************************************************************

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
        // AdMob
        AdMobManager.log("AdMob onCreate");
        // SDK setup is skipped for a helper whose activity reference now yields null.
        Activity adMobActivity = admobHelper.activityRef.get();
        if (adMobActivity != null) {
            // The WebView data directory is configured before AdMob's SDK init, in that order.
            AdMobManager.setupWebViewDataDirectory(adMobActivity);
            admobHelper.initSdk(adMobActivity);
        }
        // Yandex
        YandexAdManager.log("Yandex onCreate");
        Activity yandexActivity = yandexHelper.activityRef.get();
        if (yandexActivity != null) {
            yandexHelper.initSdk(yandexActivity);
        }
    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {

    }

    /**
     * The callback is re-attached first, so the callback checks that follow pass and each pending
     * event recorded by a helper can be delivered.
     */
    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        // AdMob
        if (admobHelper.callback == null) {
            AdMobManager.log("AdMob Helper listener attached");
            admobHelper.callback = helperListener;
        }
        AdMobManager.log("AdMob onResume");
        // The banner is resumed and given its listener again before any pending banner is shown.
        BaseAdView adMobBanner = admobHelper.bannerView;
        if (adMobBanner != null) {
            adMobBanner.resume();
            admobHelper.bannerView.setAdListener(admobHelper.bannerListener);
        }
        if (admobHelper.callback != null) {

            AdView viewAdMob = admobHelper.bannerView;
            // A loaded banner waiting for display is handed to the callback once, then its flag is
            // cleared so a later resume does not show it again.
            if (viewAdMob != null && admobHelper.bannerPending) {
                admobHelper.callback.showBanner(viewAdMob);
                AdMobManager.log("AdMob AdMob Banner showed");
                admobHelper.bannerPending = false;
            }

            // An AdMob banner with no ad to fill it moves further ads to Yandex and reloads the
            // banner through that network.
            if (admobHelper.bannerNoFillPending) {
                AdsManager manager = admobHelper.callback.target;
                manager.useAdMob = false;
                manager.hideBanner();
                admobHelper.bannerNoFillPending = false;
            }
            // A no-fill on other ad types also switches to Yandex, but unlike the banner case does
            // not reload the banner.
            if (admobHelper.noFillPending) {
                admobHelper.callback.target.useAdMob = false;
                admobHelper.noFillPending = false;
            }

            // A closed interstitial triggers the action stored in pendingType, for example opening
            // the selected document.
            if (admobHelper.interstitialClosedPending) {
                admobHelper.callback.target.runPendingAction();
                admobHelper.interstitialClosedPending = false;
            }

            if (admobHelper.interstitialFailedPending) {
                admobHelper.callback.onInterstitialFailedToLoad();
                admobHelper.interstitialFailedPending = false;
            }

            if (admobHelper.interstitialLoadedPending) {
                admobHelper.callback.onInterstitialLoaded();
                admobHelper.interstitialLoadedPending = false;
            }

            // An earned reward counts one ad view, which raises the stored counter by one.
            if (admobHelper.rewardEarnedPending) {
                admobHelper.callback.target.countAdView(true);
                admobHelper.rewardEarnedPending = false;
            }

            if (admobHelper.rewardedFailedPending) {
                admobHelper.callback.onRewardedFailedToLoad();
                admobHelper.rewardedFailedPending = false;
            }

            if (admobHelper.rewardedLoadedPending) {
                admobHelper.callback.onRewardedLoaded();
                admobHelper.rewardedLoadedPending = false;
            }

            // The native ad's arrival is passed on only while the ad is still held; the flag stays
            // set until then.
            if (admobHelper.nativeAd != null && admobHelper.nativeLoadedPending) {
                admobHelper.callback.onNativeLoaded();
                admobHelper.nativeLoadedPending = false;
            }

        }
        //Yandex
        if (yandexHelper.callback == null) {
            YandexAdManager.log("Yandex Helper listener attached");
            yandexHelper.callback = helperListener;
        }
        YandexAdManager.log("Yandex onResume");
        if (yandexHelper.callback != null) {

            // The Yandex replay mirrors the AdMob one, but has no no-fill handling, so nothing
            // here switches back to AdMob.
            BannerAdView yandexBannerView = yandexHelper.bannerView;
            if (yandexBannerView != null && yandexHelper.bannerPending) {
                yandexHelper.callback.showBanner(yandexBannerView);
                YandexAdManager.log("Yandex Banner showed");
                yandexHelper.bannerPending = false;
            }

            if (yandexHelper.interstitialClosedPending) {
                yandexHelper.callback.target.runPendingAction();
                yandexHelper.interstitialClosedPending = false;
            }

            if (yandexHelper.interstitialFailedPending) {
                yandexHelper.callback.onInterstitialFailedToLoad();
                yandexHelper.interstitialFailedPending = false;
            }

            if (yandexHelper.interstitialLoadedPending) {
                yandexHelper.callback.onInterstitialLoaded();
                yandexHelper.interstitialLoadedPending = false;
            }

            if (yandexHelper.rewardEarnedPending) {
                yandexHelper.callback.target.countAdView(true);
                yandexHelper.rewardEarnedPending = false;
            }

            if (yandexHelper.rewardedFailedPending) {
                yandexHelper.callback.onRewardedFailedToLoad();
                yandexHelper.rewardedFailedPending = false;
            }

            if (yandexHelper.rewardedLoadedPending) {
                yandexHelper.callback.onRewardedLoaded();
                yandexHelper.rewardedLoadedPending = false;
            }

            if (yandexHelper.nativeAd != null && yandexHelper.nativeLoadedPending) {
                yandexHelper.callback.onNativeLoaded();
                yandexHelper.nativeLoadedPending = false;
            }

        }
    }

    /**
     * Only the AdMob banner view is paused; both callbacks are detached, so onResume later handles
     * whatever pending flags the helpers hold.
     */
    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
        // AdMob
        AdMobManager.log("AdMob onPause");
        BaseAdView adMobBanner = admobHelper.bannerView;
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        if (admobHelper.callback != null) {
            AdMobManager.log("AdMob Helper listener detached");
            admobHelper.callback = null;
        }
        //Yandex
        YandexAdManager.log("Yandex onPause");
        if (yandexHelper.callback != null) {
            YandexAdManager.log("Yandex Helper listener detached");
            yandexHelper.callback = null;
        }
    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        // AdMob
        admobHelper.onDestroy();
        // Yandex
        yandexHelper.onDestroy();

        // Removing the posted timeouts keeps them from running after the activity is destroyed.
        handler.removeCallbacks(interstitialTimeout);
        handler.removeCallbacks(rewardedTimeout);
    }

    // ************************************************************************************************
    // OnResume OnCreate OnPause OnDestroy ************************************************************
    // ************************************************************************************************


    // ************************************************************************************************
    // Pending Actions начало *************************************************************************
    // ************************************************************************************************

    public final void runPendingAction() {
        // The type is read once; pendingType is reset to NONE at the end on every path, including
        // when the activity is finishing.
        int type = pendingType;
        MainActivity activity = host.activity;

        if (!activity.isFinishing()) {
            // OPEN_DOC opens the file chosen in the list with listPosition as the page offset,
            // then clears that selection; with no chosen file nothing happens.
            if (type == InterstitialType.OPEN_DOC) {
                if (activity.fileToOpenFromFileList != null) {
                    activity.showPdfViewerScreen();
                    PdfViewer viewer = activity.pdfViewer;
                    PdfFile detailFile = activity.fileToOpenFromFileList;
                    int selectedPos = activity.listPosition;
                    viewer.clearDocument();
                    viewer.pdfFile = detailFile;
                    viewer.pageOffset = selectedPos;
                    viewer.loadDocument(null);
                    activity.fileToOpenFromFileList = null;
                    activity.listPosition = 0;
                }
            } else if (type == InterstitialType.CLOSE_DOC) {
                int poss = MainActivity.ZERO_VALUE;
                // CLOSE_DOC first removes the stored last-open document key.
                AppPreferences.getInstance().preferences
                        .edit()
                        .remove("PREF_LAST_OPEN_DOC")
                        .apply();

                // The screen to return to is chosen in order: a file opened from an intent re-runs
                // the permission check and load, a viewer opened from details returns to view 13,
                // an open folder returns to view 5 with its title, otherwise home or the ad screen
                // depending on permission.
                if (activity.openedFileFromIntent) {
                    activity.openedFileFromIntent = false;
                    activity.ensurePermissionAndLoad();
                } else {
                    if (activity.openedViewFromDetail) {
                        activity.currentView = 13;
                        activity.updateViewVisibility();
                        activity.updateTitle(null);
                        if (activity.entry_document == null) {
                            activity.showFileDetails(activity.pdfViewer.getPdfFile());
                        }
                    } else if (activity.isFolderOpen) {
                        activity.resetSearchBar();
                        activity.currentView = 5;
                        activity.updateViewVisibility();
                        activity.updateTitle(activity.title);
                        activity.isFolderOpen = false;
                    } else {
                        // Without permission the ad screen is shown instead of home.
                        if (activity.isPermission) {
                            activity.showHome();
                        } else {
                            activity.showAdScreen();
                        }
                    }
                }

                // Empties the ad container and, unless ads are disabled, reloads a banner.
                activity.adsManager.hideBanner();
                // State is saved and the file is read before clearDocument below, which runs after
                // both.
                activity.pdfViewer.saveDocumentState();

                // Обновляем элемент закрытого файла в списках
                PdfFile pdfFile = activity.pdfViewer.getPdfFile();
                // The closed file's entry is refreshed by its SHA-1 in all three list adapters.
                if (pdfFile != null) {
                    FileListPagerAdapter adapter = activity.fileListPagerAdapter;
                    String sha1 = pdfFile.getSha1();
                    adapter.allAdapter.refreshItem(sha1);
                    adapter.filesAdapter.refreshItem(sha1);
                    adapter.bookmarksAdapter.refreshItem(sha1);
                }

                activity.pdfViewer.clearDocument();
                activity.openedViewFromDetail = false;
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // A screenBrightness of -1 tells the window to stop overriding brightness and use
                // the system setting.
                layoutParams.screenBrightness = -1f;
                window.setAttributes(layoutParams);

                // Task code 1 is posted to the list pager only when a current list key is stored,
                // so it runs later on the UI thread.
                if (AppPreferences.getInstance().preferences.contains("PREF_CURRENT_LIST"))
                    activity.listViewPager.post(new MainActivityTask(activity, 1));
            }
        }
        pendingType = InterstitialType.NONE;
    }

    // ************************************************************************************************
    // Pending Actions начало *************************************************************************
    // ************************************************************************************************


    // ************************************************************************************************
    // Показ Interstitial и Rewarded ******************************************************************
    // ************************************************************************************************

    public final void showAd(@InterstitialType int type, boolean isLoadProgress) {

        // Stored before any branch so every path, including an ad closing later, acts on this
        // type.
        pendingType = type;

        // With ads disabled or no connection the action runs at once and no ad is tried.
        if (isAdsDisabled() || AppUtils.isOffline()) {
            runPendingAction();
            return;
        }

        // A true result means a loaded ad existed; the action then waits for the interstitial to
        // close.
        boolean shown = useAdMob ? showAdMobInterstitial() : showYandexInterstitial();
        if (!shown) {
            // With isLoadProgress the user waits behind the wait screen while an ad loads, capped
            // by the timeout; without it the action runs immediately.
            if (isLoadProgress) {
                MainActivity activity = host.activity;
                if (!activity.isFinishing()) activity.screenPleaseWait.setVisibility(View.VISIBLE);
                if (useAdMob) admobHelper.loadInterstitial();
                else yandexHelper.loadInterstitial();
                // The timeout fires after 5000 ms, which is 5 seconds.
                handler.postDelayed(interstitialTimeout, 5000);
            } else runPendingAction();
        }
    }

    /**
     * Task code 0, posted by showAd and removed in onDestroy.
     */
    public final AdsManagerTask interstitialTimeout = new AdsManagerTask(this, 0);


    // ************************************************************************************************
    // Показ Rewarded *********************************************************************************
    // ************************************************************************************************

    public final void showRewardedAd() {

        // Set before the offline check, so it stays AD_VIEW_COUNTER when the method returns early.
        pendingRewardedType = RewardedType.AD_VIEW_COUNTER;

        // Offline only shows a toast; no load is started and no timeout is posted.
        if (AppUtils.isOffline()) {
            MainActivity activity = host.activity;
            if (!activity.isFinishing())
                ToastHelper.show(activity, R.string.internet_not_available, Toast.LENGTH_LONG);
            return;
        }

        // As in showAd, false means no rewarded ad is loaded yet, so one is requested with a wait
        // screen and a 5-second timeout.
        boolean shown = useAdMob ? showAdMobRewarded() : showYandexRewarded();
        if (!shown) {

            MainActivity activity = host.activity;
            if (!activity.isFinishing()) activity.screenPleaseWait.setVisibility(View.VISIBLE);
            if (useAdMob) admobHelper.loadRewarded(true);
            else yandexHelper.loadRewarded(true);
            handler.postDelayed(rewardedTimeout, 5000);
        }
    }

    /**
     * Task code 1 for the rewarded path, removed in onDestroy together with the interstitial one.
     */
    public final AdsManagerTask rewardedTimeout = new AdsManagerTask(this, 1);

    public final void countAdView(boolean isCounted) {
        // Counts only when the pending type is AD_VIEW_COUNTER and isCounted is true; in every
        // other case it just resets the type.
        int type = pendingRewardedType;
        MainActivity activity = host.activity;
        if (!activity.isFinishing()) {
            if (type == RewardedType.AD_VIEW_COUNTER) {
                // Обновление счетчика
                if (isCounted) {
                    // The stored counter starts at 0 when absent; a stored 4 becomes 5, is saved,
                    // and "5" is sent to the activity.
                    int count = AppPreferences.getInstance().preferences
                            .getInt("PREF_AD_VIEW_COUNTER", 0) + 1;
                    AppPreferences.getInstance().saveInt(count, "PREF_AD_VIEW_COUNTER");
                    final String msg = String.valueOf(count);
                    // The activity's counter display is updated 500 ms later on the main looper.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> activity.updateAdViewCounter(msg, true), 500);
                }
            }
        }
        // Reset even when the activity is finishing, so a later reward is not counted for a stale
        // request.
        pendingRewardedType = RewardedType.NONE;
    }

    // ************************************************************************************************
    // Показ Rewarded *********************************************************************************
    // ************************************************************************************************

    // ************************************************************************************************
    // Показ Interstitial и Rewarded ******************************************************************
    // ************************************************************************************************


    public final boolean isAdsDisabled() {
        // True when ads are switched off here or pro is active.
        return adsDisabled || AppPreferences.getInstance().proActivated;
    }


    // ************************************************************************************************
    // Показ бэнера ***********************************************************************************
    // ************************************************************************************************

    public final void hideBanner() {
        // Скрываем контейнер
        MainActivity activity = host.activity;
        // Container views are removed only while the activity is not finishing.
        if (!activity.isFinishing()) activity.adContainer.removeAllViews();

        // Перезагружаем баннер
        if (isAdsDisabled()) return;
        // Reloads from the network currently selected, so after an AdMob no-fill the new banner
        // comes from Yandex.
        if (useAdMob) admobHelper.loadBanner();
        else yandexHelper.loadBanner();
    }


    /**
     * Returns true whenever the activity and a loaded interstitial exist, even if pro skips the
     * show; false tells showAd to load one.
     */
    public final boolean showAdMobInterstitial() {
        if (admobHelper.activityRef.get() != null && admobHelper.interstitialAd != null) {
            Activity activity = admobHelper.activityRef.get();
            if (activity != null && admobHelper.interstitialAd != null) {
                // With pro active the ad is not shown, yet the method still reports true.
                if (!AppPreferences.getInstance().proActivated) {
                    AdMobManager.log("AdMob Interstitial showed");
                    admobHelper.interstitialAd.show(activity);
                }
            }
            // true here means the caller waits for the close event instead of running the action.
            return true;
        }
        return false;
    }

    /**
     * Same contract as the interstitial version; a NativeAdListener built on the helper is passed
     * with the show call.
     */
    public final boolean showAdMobRewarded() {
        if (admobHelper.activityRef.get() != null && admobHelper.rewardedAd != null) {
            Activity activity = admobHelper.activityRef.get();
            if (activity != null && admobHelper.rewardedAd != null) {
                // An explicit show request lets the rewarded ad show even when pro is active.
                if (admobHelper.rewardedShowRequested || !AppPreferences.getInstance().proActivated) {
                    AdMobManager.log("AdMob Rewarded showed");
                    admobHelper.rewardedAd.show(activity, new NativeAdListener(admobHelper));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Yandex counterpart of showAdMobInterstitial with the same true and false meaning.
     */
    public final boolean showYandexInterstitial() {
        if (yandexHelper.activityRef.get() != null && yandexHelper.interstitialAd != null) {
            Activity activity = yandexHelper.activityRef.get();
            if (yandexHelper.interstitialAd != null && activity != null) {
                if (!AppPreferences.getInstance().proActivated) {
                    YandexAdManager.log("Yandex Interstitial showed");
                    yandexHelper.interstitialAd.show(activity);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Yandex counterpart of showAdMobRewarded; show takes only the activity here.
     */
    public final boolean showYandexRewarded() {
        if (yandexHelper.activityRef.get() != null && yandexHelper.rewardedAd != null) {
            Activity activity = yandexHelper.activityRef.get();
            if (yandexHelper.rewardedAd != null && activity != null) {
                if (yandexHelper.rewardedShowRequested || !AppPreferences.getInstance().proActivated) {
                    YandexAdManager.log("Yandex Rewarded showed");
                    yandexHelper.rewardedAd.show(activity);
                }
            }
            return true;
        }
        return false;
    }

}
