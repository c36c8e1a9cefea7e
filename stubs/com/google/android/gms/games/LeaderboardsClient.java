// Stand-in for Play Games' LeaderboardsClient, which no registry here serves.
package com.google.android.gms.games;

import android.util.Log;

public class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
        Log.i("Games", "submitScore " + leaderboardId + " " + score);
    }
}
