/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here.
 * It serves no ad: every load reports a failure, posted to the main thread later, so flows go on.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The one answer of this stand-in: no fill, posted to the main thread later, never from inside a load call. */
public final class LoadAdErrors {
    private static final int ERROR_CODE_NO_FILL = 3;

    private LoadAdErrors() {
    }

    public static void failLater(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onAdFailedToLoad(noFill()), 1000);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad is served by this stand-in", "com.google.android.gms.ads");
    }
}
