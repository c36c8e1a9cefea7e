/*
 * Keeps one rewarded ad loaded for an activity and shows it on request. The constructor starts the
 * first load, and each loadAd call replaces the ad object. A failed load retries after one second
 * until the failure counter reaches four. Closing an ad, or failing to show it, starts a fresh
 * load.
 */
package com.sydezo.cinemaddict.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.sydezo.cinemaddict.R;

public class RewardedAdManager {
    private Activity activity;
    private int failedLoadCount = 0;
    private RewardedAd rewardedAd;

    public RewardedAdManager(Activity activity) {
        this.activity = activity;

        loadAd();
    }

    /**
     * rewardedAd is set by the constructor's loadAd, so it is never null here; this reflects only
     * the most recent ad object.
     */
    public boolean isAdLoaded() {
        return rewardedAd.isLoaded();
    }
    public void loadAd() {
        rewardedAd = new RewardedAd(activity,
                activity.getString(R.string.admob_reward_ad));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                failedLoadCount = 0;

            }


            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                Log.e("AdmobError", "errorCode: " + errorCode);
                // Failures one to three each schedule a retry and the fourth does not, so one
                // chain makes at most four attempts. The counter resets only on a successful load,
                // so after a chain stops, a failed later load schedules no retry.
                failedLoadCount++;
                if (failedLoadCount < 4) {
                    new Handler().postDelayed(RewardedAdManager.this::loadAd, 1000L);
                }
            }
        };
        rewardedAd.load(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * When no ad is loaded, only a log line is written and rewardCallback is never called.
     */
    public void showAd(RewardCallback rewardCallback) {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }


                @Override
                public void onRewardedAdClosed() {
                    // Closing the ad reloads for next time.
                    loadAd();
                    // The reload starts before the caller hears about the close.
                    rewardCallback.onAdClosed();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // This is separate from the close callback; one showing can call both this and
                    // onAdClosed.
                    rewardCallback.onRewardEarned();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // A failed show is reported as a close, so the caller proceeds as when the ad
                    // was closed.
                    rewardCallback.onAdClosed();
                    loadAd();
                    // Ad failed to display.
                }
            };
            rewardedAd.show(activity, adCallback);
        } else {
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
    }
}
