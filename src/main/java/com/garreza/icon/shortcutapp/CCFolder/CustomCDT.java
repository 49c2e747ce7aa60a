/*
 * Only passes both durations to CountDownTimer, whose abstract onTick and onFinish every user must
 * still write.
 */
package com.garreza.icon.shortcutapp.CCFolder;

import android.os.CountDownTimer;

/**
 * Countdown used by the screens before an interstitial: the platform's CountDownTimer calls
 * onTick every interval and onFinish once millisInFuture has passed after start().
 */
public abstract class CustomCDT extends CountDownTimer {

    public CustomCDT(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }
}
