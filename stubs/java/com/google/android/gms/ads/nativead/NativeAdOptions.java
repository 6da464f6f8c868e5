// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which is not
// served in the version the app calls: only the members the app uses. No ad is ever served.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * The options are ignored here, unlike in the SDK.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
