/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which needs an ad
 * network that can't be had. Only the members this app calls are here. By default every load
 * fails with a network error, as the SDK does offline; serveAds, off by default and set only by a
 * test or a run example, makes every load succeed with a blank ad. Results come later on the main
 * looper, never inside the call.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** The one switch: true serves blank ads, false (the default) fails every load. */
    public static boolean serveAds = false;

    static void answer(final AdListener listener, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (serveAds)
                    loaded.run();
                else if (listener != null)
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
