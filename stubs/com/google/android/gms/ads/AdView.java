/* Stand-in for the Google Mobile Ads SDK (see AdRequest): a banner view that stays blank. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && adListener != null)
                    adListener.onAdClicked();
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and stays blank; the real AdView fetches a banner over the network.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
