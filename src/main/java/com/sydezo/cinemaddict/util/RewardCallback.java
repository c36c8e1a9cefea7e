/*
 * Receives results from RewardedAdManager.showAd: a close (including a failed show) and an earned
 * reward.
 */
package com.sydezo.cinemaddict.util;

public interface RewardCallback {
    void onAdClosed();
    void onRewardEarned();
}
