/* Stand-in for the Google Mobile Ads SDK (see AdRequest): holds a native ad's views; a click on
 * the headline, body or call to action reaches the ad's listener. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View headlineView, bodyView, callToActionView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    /**
     * Ignores the view; the real one registers it to display the ad's media.
     */
    public void setMediaView(MediaView view) {
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /**
     * Only relays clicks; the real view also records impressions.
     */
    public void setNativeAd(final UnifiedNativeAd ad) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.adListener != null)
                    ad.adListener.onAdClicked();
            }
        };
        for (View view : new View[]{headlineView, bodyView, callToActionView})
            if (view != null)
                view.setOnClickListener(click);
    }
}
