/*
 * Submits a score to the leaderboard whose id is the leaderboard_scores string, using the last
 * signed-in account; with no account signed in, the call does nothing.
 */
package com.sydezo.cinemaddict.util;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.sydezo.cinemaddict.R;

public class LeaderboardUtil {

    public static void submitScore(Activity context, int score){
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context)).submitScore(context.getString(R.string.leaderboard_scores), score);
        }
    }
}
