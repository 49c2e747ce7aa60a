/*
 * Splash screen that creates the shared ad manager, registers itself as its listener and plays a
 * chain of animations before opening HomeScreenActivity. The logo rolls in over 2000 ms, and then
 * the loading circle fades in over 1500 ms. The circle spins four turns of 2000 ms each and fades
 * out over 1500 ms, about 13 seconds in all, after which startMain runs. The inApp flag on the ad
 * manager is set while the screen is resumed and cleared when it pauses.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;

public class LoadActivity extends Activity implements WebelinxAdManager.AdManagerListener{

    ImageView loadingCircle, logoApp, bgApp;

    /**
     * Set to true when the start interstitial reports being shown.
     */
    boolean startAdLoaded;
    boolean showAppStart = true;
    long loadingTime, loadingTime2;
    boolean resumeCounter = false;

    @Override
    public void onResume() {
        // Exceptions from resuming or from building the rotation are swallowed so the splash keeps
        // running.
        try {
            super.onResume();
            WebelinxAdManager.inApp = true;
            startRotation2();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
        loadingCircle.clearAnimation();
        logoApp.clearAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        Log.v("APP_START", "start_app");

        // Created with true here, unlike the false that IconPredefinedActivity passes when it
        // finds no instance.
        new WebelinxAdManager(getApplicationContext(), true);

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        startAdLoaded = false;

        initLoading();
    }

    private void initLoading() {
        showAppStart = true;
        // Both fields start from the loading_time_ms integer resource.
        loadingTime = loadingTime2 = getResources().getInteger(R.integer.loading_time_ms);
        loadingCircle = findViewById(R.id.loadingCircle);
        logoApp = findViewById(R.id.loading_logo_image);
        bgApp = findViewById(R.id.bgApp);

        // Both views start hidden: the roll-in's start makes the logo visible, and the fade-in's
        // start shows the circle.
        logoApp.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);

        // Each animation starts the next from its end callback, so the steps run strictly in
        // order: roll-in on the logo, fade-in on the circle, then startRotation.
        YoYo.with(Techniques.RollIn).duration(2000).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                logoApp.setVisibility(View.VISIBLE);
                loadingCircle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                YoYo.with(Techniques.FadeIn).duration(1500).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        loadingCircle.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        startRotation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(loadingCircle);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(logoApp);
    }

    /**
     * Finishing here keeps Back on the home screen from returning to the splash. It is reached
     * from both the animation chain and onInterstitialClose; only the first call opens the home
     * screen.
     */
    private void startMain() {
        Intent i = new Intent(LoadActivity.this, HomeScreenActivity.class);
        if (!isFinishing()) {
            startActivity(i);
            finish();
        }
    }

    /**
     * Resets resumeCounter before asking the manager to show the start interstitial.
     */
    private void showStartAd() {
        if (WebelinxAdManager.getInstance() != null) {
            resumeCounter = false;
            WebelinxAdManager.getInstance().showStartAd();
        }
    }

    private void startRotation() {
        // Rotates from 0 to 360 degrees at a constant rate; repeatCount 3 gives four passes, 8000
        // ms in all.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingCircle, "rotation", 0f, 360f);
        rotation.setDuration(2000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(3);
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the last pass, the circle fades out over 1500 ms, is hidden, and the home
                // screen opens.
                YoYo.with(Techniques.FadeOut).duration(1500).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        loadingCircle.setVisibility(View.INVISIBLE);

                        // showAppStart becomes false just before the activity leaves for the home
                        // screen.
                        showAppStart = false;
                        startMain();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(loadingCircle);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        rotation.start();
    }

    /**
     * Same four-pass rotation as startRotation, but its listener shows the circle when the
     * rotation starts and goes straight to startMain at the end, with no fade-out.
     */
    private void startRotation2() {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingCircle, "rotation", 0f, 360f);
        rotation.setDuration(2000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(3);
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                loadingCircle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startMain();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void onInterstitialLoaded(String adTag) {
    }

    @Override
    public void onInterstitialShow(String adTag) {
        // Only the start-ad tag is handled here; other interstitials reported as shown are
        // ignored.
        if (adTag.equalsIgnoreCase(getString(R.string.StartAd))) {
            startAdLoaded = true;
            showStartAd();
        }
    }

    @Override
    public void onInterstitialClose(String adTag) {
        // Any interstitial close, whatever its tag, leads to the home screen.
        startMain();
    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }
}
