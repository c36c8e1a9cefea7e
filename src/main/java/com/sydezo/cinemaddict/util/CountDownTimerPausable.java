package com.sydezo.cinemaddict.util;

import android.os.CountDownTimer;

/**
 * Wraps CountDownTimer, which cannot pause, by recreating it from the remaining time on every
 * start.
 */
public abstract class CountDownTimerPausable {

    // countdown time in milliseconds
    long millisInFuture = 0;

    // the interval along the way to receive
    // @onTick(long) callbacks
    long countDownInterval = 0;

    // the time when the countdown was left
    // in millis. Needed when user resumes
    // the countdown.
    long timeLeft = 0;

    // @timer is an object of
    // class CountDownTimer. This timer
    // runs in the background and calls the
    // methods of this class.

    CountDownTimer timer = null;

    // boolean representing if the timer was
    // cancelled or not
    boolean isPaused = true;

    public CountDownTimerPausable(long millisInFuture,
                                  long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        // The first start counts the full duration; later starts use what onTick last recorded.
        this.timeLeft = millisInFuture;
    }

    /* @function createTimer() - creates a new
     *  object of class CountDownTimer
     *
     * It is necessary to be able to re-create pauses
     * timer, because when resuming timer, you need
     * to give new value not yet passed to a timer
     * and initiate it again.
     */
    private void createTimer() {
        // timeLeft is only updated on ticks, so a resume can replay up to one interval: with a
        // 1000 ms interval, pausing 900 ms after a tick resumes from the pre-tick value.
        timer = new CountDownTimer(timeLeft, countDownInterval) {

            @Override
            public void onFinish() {
                CountDownTimerPausable.this.onFinish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;   // remember time left on each tick
                CountDownTimerPausable.this.onTick(millisUntilFinished);
            }
        };
    }


    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    // This function is called when the user
    // cancels the timer explicitly.
    public final void cancelTimer() {
        if (timer != null)
            timer.cancel();
        // Cancelling zeroes timeLeft but leaves isPaused false, so start() does nothing until
        // pause() is called.
        timeLeft = 0;
    }


    // This method is used to resume the timer.
    // It returns this object for
    // convenience.
    public final synchronized CountDownTimerPausable start() {
        // Starting an already running timer is a no-op, so no second CountDownTimer runs alongside
        // the first.
        if (isPaused) {
            createTimer();
            timer.start();
            isPaused = false;
        }
        return this;
    }

    // This method is used to check if the timer
    // is pause or not.
    public boolean isPaused() {
        return isPaused;
    }

    public void pause() {
        // Pausing twice throws; check isPaused() first.
        if (isPaused) {
            throw new IllegalStateException("CountDownTimerPausable is already in pause state, start counter before pausing it.");
        } else {
            timer.cancel();   // cancel the timer
            isPaused = true;
        }
    }
}
