/*
 * Int constants naming the action runPendingAction performs after an interstitial; NONE means no
 * action.
 */
package ru.quavilio.professionalpdfreader.ads;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface InterstitialType {

    int NONE = -1;
    int OPEN_DOC = 0;
    int CLOSE_DOC = 1;
}
