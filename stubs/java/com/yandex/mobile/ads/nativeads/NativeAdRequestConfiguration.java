// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), which is not served: only the members
// the app uses. No ad is ever served.
package com.yandex.mobile.ads.nativeads;

public final class NativeAdRequestConfiguration {
    private final String adUnitId;
    private final boolean shouldLoadImagesAutomatically;

    NativeAdRequestConfiguration(String adUnitId, boolean shouldLoadImagesAutomatically) {
        this.adUnitId = adUnitId;
        this.shouldLoadImagesAutomatically = shouldLoadImagesAutomatically;
    }

    public static final class Builder {
        private final String adUnitId;
        private boolean shouldLoadImagesAutomatically;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * This value is never read here, unlike in the SDK, which applies it.
         */
        public Builder setShouldLoadImagesAutomatically(boolean value) {
            this.shouldLoadImagesAutomatically = value;
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId, shouldLoadImagesAutomatically);
        }
    }
}
