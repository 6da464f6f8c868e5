// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), which is not served: only the members
// the app uses. No ad is ever served.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    private final int width;

    BannerAdSize(int width) {
        this.width = width;
    }

    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width);
    }
}
