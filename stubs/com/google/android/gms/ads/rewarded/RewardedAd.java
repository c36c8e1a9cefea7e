// Stand-in for the AdMob SDK's RewardedAd, which no registry here serves. A load reports on the
// main thread: loaded, or failed with no fill while MobileAds.noFill is set. Showing a loaded
// ad plays it as a watched ad does: opened, reward earned, closed; an ad is shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void load(AdRequest adRequest, RewardedAdLoadCallback callback) {
        handler.post(() -> {
            if (MobileAds.noFill) {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Every show earns the reward; in the SDK, closing early earns none.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        handler.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem());
            callback.onRewardedAdClosed();
        });
    }
}
