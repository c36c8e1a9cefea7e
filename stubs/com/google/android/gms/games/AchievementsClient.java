// Stand-in for Play Games' AchievementsClient, which no registry here serves.
package com.google.android.gms.games;

import android.util.Log;

public class AchievementsClient {
    public void unlock(String id) {
        Log.i("Games", "unlock " + id);
    }
}
