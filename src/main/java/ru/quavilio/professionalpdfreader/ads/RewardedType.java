/*
 * Int constants for the action countAdView performs after a rewarded ad; NONE means nothing
 * pending.
 */
package ru.quavilio.professionalpdfreader.ads;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface RewardedType {
    int NONE = -1;
    int AD_VIEW_COUNTER = 0;
}
