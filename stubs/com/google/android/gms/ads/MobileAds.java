// Stand-in for the AdMob SDK's MobileAds, which no registry here serves: it only records the
// initialisation in the log, and holds the no-fill switch that only a test sets.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    /** While true, every banner and rewarded ad load fails with no fill; only a test sets it. */
    public static boolean noFill = false;

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized");
    }
}
