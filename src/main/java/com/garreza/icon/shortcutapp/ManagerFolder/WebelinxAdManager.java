/*
 * Wraps the ads library behind a static, last-created instance reached through getInstance, and
 * relays every ad event to a single listener field, so only the screen that last called
 * setAdManagerListener hears any event. The main interstitial reloads itself after each close;
 * showAdNow records a tag that the close callback reports back. The start interstitial loads once,
 * at construction, and reports onInterstitialShow when it loads while an activity is in front;
 * showStartAd then displays it. Banners and native ads are made per request and report through the
 * same listener.
 */
package com.garreza.icon.shortcutapp.ManagerFolder;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.garreza.icon.shortcutapp.R;

/**
 * The app's one ad manager: the last one created is the instance. It keeps an interstitial loaded
 * for showAdNow, optionally a start interstitial, and hands banners and native ads out. Every ad
 * event goes to the one AdManagerListener set by the screen in front.
 */
public class WebelinxAdManager {

    public interface AdManagerListener {
        void onInterstitialLoaded(String adTag);
        void onInterstitialShow(String adTag);
        void onInterstitialClose(String adTag);
        void onBannerClicked();
        void onBannerFailedToLoad();
        void onBannerLoaded();
        void onNativeClicked();
        void onNativeLoaded(UnifiedNativeAd ad);
    }

    /** True while an activity of this app is in front; set by the activities. */
    public static boolean inApp = false;

    /**
     * Overwritten by every constructor call, so getInstance gives null until a manager is built
     * and the newest one afterwards; an older manager keeps its own ads and its own listener
     * field.
     */
    private static WebelinxAdManager instance;

    private Context context;
    private AdManagerListener listener;
    private InterstitialAd interstitial, startInterstitial;
    /**
     * Set just before the interstitial is shown, so its close callback can report which caller's
     * ad it was; it keeps the last tag until the next showAdNow.
     */
    private String shownTag;

    public WebelinxAdManager(Context context, boolean loadStartAd) {
        this.context = context;
        instance = this;

        interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null)
                    listener.onInterstitialClose(shownTag);
                // Only a close starts the next load, which lets showAd report true again once that
                // load completes.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        // The first load starts at construction, so an ad can be ready before any screen asks;
        // results arrive later, so showAd is still false right after this line.
        interstitial.loadAd(new AdRequest.Builder().build());

        if (loadStartAd) {
            // Read once and captured by both callbacks, so every start-ad event carries the same
            // StartAd string.
            final String startTag = context.getString(R.string.StartAd);
            startInterstitial = new InterstitialAd(context);
            startInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // If no listener is set when the start ad loads, the event is dropped; nothing
                    // reports the load later.
                    if (listener != null) {
                        listener.onInterstitialLoaded(startTag);
                        // onInterstitialShow is reported only while inApp is true; otherwise the
                        // listener hears only that the ad loaded.
                        if (inApp)
                            listener.onInterstitialShow(startTag);
                    }
                }

                @Override
                public void onAdClosed() {
                    if (listener != null)
                        listener.onInterstitialClose(startTag);
                }
            });
            // No new load is started after this ad closes; its close callback only reports.
            startInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier listener; setting null silences every report, since each callback
     * checks for null.
     */
    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Each call makes a new AdView and starts its load; the caller must add the view to a layout.
     * Its events go to whichever listener is current when they arrive, not the one set when the
     * banner was made.
     */
    public AdView getBanner(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null)
                    listener.onBannerLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null)
                    listener.onBannerFailedToLoad();
            }

            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onBannerClicked();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * A failed load is reported as onNativeLoaded(null), so the listener gets null for a failure
     * and must not treat it as an ad.
     */
    public void getNativeAd() {
        new AdLoader.Builder(context).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                if (listener != null)
                    listener.onNativeLoaded(ad);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null)
                    listener.onNativeLoaded(null);
            }

            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onNativeClicked();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /** Says whether the interstitial is ready to be shown for adTag. */
    public boolean showAd(String adTag) {
        // adTag is not used: all tags share the one interstitial, so the answer is the same for
        // every tag.
        return interstitial.isLoaded();
    }

    /** Shows the interstitial; its close reports adTag and loads the next one. */
    public void showAdNow(String adTag) {
        // Nothing happens when no ad is loaded, so no close event follows and the caller must not
        // wait for one.
        if (interstitial.isLoaded()) {
            shownTag = adTag;
            interstitial.show();
        }
    }

    public void showStartAd() {
        // Does nothing unless the manager was built with loadStartAd; otherwise show is called
        // without checking whether the start ad has loaded.
        if (startInterstitial != null)
            startInterstitial.show();
    }
}
