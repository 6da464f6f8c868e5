// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which is not
// served in the version the app calls: only the members the app uses. No ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Native ad loader: every load reports "no ad" to the listener given by withAdListener. */
public final class AdLoader {
    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports no fill, while the SDK's loader requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            final AdListener listener = adListener;
            // 3 is the SDK's ERROR_CODE_NO_FILL.
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError(3, "No fill.")));
        }
    }

    public static final class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
