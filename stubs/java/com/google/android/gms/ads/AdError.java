// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which is not
// served in the version the app calls: only the members the app uses. No ad is ever served.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
