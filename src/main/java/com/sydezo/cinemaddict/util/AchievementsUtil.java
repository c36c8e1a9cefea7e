/*
 * Unlocks a Play Games achievement for the last signed-in account. The int overload turns a string
 * resource into the achievement id and delegates to the String overload, which does nothing when
 * no account is signed in.
 */
package com.sydezo.cinemaddict.util;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class AchievementsUtil {

    /**
     * Unlocks the achievement named by the string resource.
     */
    public static void unlockAchievement(Context context, int achievementId) {
        unlockAchievement(context, context.getString(achievementId));
    }

    public static void unlockAchievement(Context context, String achievementId) {
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlock(achievementId);
        }
    }

}
