/* Stand-in for the Google Mobile Ads SDK (see AdRequest): loads a blank unified native ad. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private AdListener adListener;

    public void loadAd(AdRequest request) {
        AdRequest.answer(adListener, new Runnable() {
            @Override
            public void run() {
                nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adListener));
            }
        });
    }

    public static class Builder {

        private AdLoader adLoader = new AdLoader();

        /**
         * This stub ignores the context, unlike the SDK's builder, which loads ads through it.
         */
        public Builder(Context context) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoader.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adLoader.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return adLoader;
        }
    }
}
