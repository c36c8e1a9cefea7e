/*
 * Feature tests that play the app through MainActivity. They cover the menu and its language
 * flags, the banner layout, the rate prompt, graded rounds, the timer, bonuses, the pause menu,
 * the ad-paid continue, results and sharing, sign-in failure and the rewarded-ad retry. Each test
 * seeds SharedPreferences keys before launch where it needs a starting state. It then drives the
 * app by clicks and looper time, and checks screen text, fragments by tag, stored values and what
 * the Play Games and ads classes log.
 */
package com.sydezo.cinemaddict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sydezo.cinemaddict.dialogs.GameFragment;
import com.sydezo.cinemaddict.util.MovieGroups;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * One test for each thing the app offers, through the app as MainActivity joins it.
 */
public class JobsTest extends AppTest {

    @Test
    public void launchShowsMainMenu() {
        writeInt("BestResult", 7);
        launch();
        assertFalse(activity.getSupportActionBar().isShowing());
        // MobileAds.initialize writes under this tag, so any entry proves that launch called it.
        // By this point launch's idle(0) has also run the posted rewarded-ad load.
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        assertTrue(activity.getRewardedAdManager().isAdLoaded());
        assertEquals("Play", text(R.id.startGameBtn));
        assertEquals("7", text(R.id.bestResultTV));
    }

    @Test
    @Config(qualifiers = "uk")
    public void ukrainianDeviceGetsRussianTexts() {
        // The "uk" locale gets the Russian menu, while the Ukrainian flag in the next test gives
        // Ukrainian texts.
        launch();
        assertEquals("Играть", text(R.id.startGameBtn));
    }

    @Test
    public void bannerMovesAvatarAndLanguagesAboveIt() {
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.AdView).getVisibility());
        RelativeLayout.LayoutParams avatar = (RelativeLayout.LayoutParams) activity.findViewById(R.id.bottomIV).getLayoutParams();
        RelativeLayout.LayoutParams languages = (RelativeLayout.LayoutParams) activity.findViewById(R.id.langugesLayout).getLayoutParams();
        // With the banner loaded, the avatar and the language row sit above it. getRule returns 0
        // for a rule that is not set.
        assertEquals(R.id.AdView, avatar.getRule(RelativeLayout.ABOVE));
        assertEquals(R.id.AdView, languages.getRule(RelativeLayout.ABOVE));
        assertEquals(0, avatar.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // With no fill, the banner is GONE and the avatar is pinned to the parent bottom instead;
        // RelativeLayout.TRUE marks that rule as set.
        MobileAds.noFill = true;
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.AdView).getVisibility());
        avatar = (RelativeLayout.LayoutParams) activity.findViewById(R.id.bottomIV).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, avatar.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, avatar.getRule(RelativeLayout.ABOVE));
    }

    @Test
    public void flagsSwitchTheMenuLanguage() {
        launch();
        click(R.id.rusImageView);
        assertEquals("Играть", text(R.id.startGameBtn));
        assertEquals("Лучший результат", text(R.id.bestTV));
        click(R.id.ukrImageView);
        assertEquals("Грати", text(R.id.startGameBtn));
        assertEquals("Найкращий результат", text(R.id.bestTV));
        click(R.id.engImageView);
        assertEquals("Play", text(R.id.startGameBtn));
        assertEquals("Best score", text(R.id.bestTV));
        assertEquals("Cinemaddict", text(R.id.titleTV));
    }

    @Test
    public void ratePromptOpensTheStorePageAndStopsAsking() {
        // A stored count of 5 shows the prompt on this launch, and the launch raises the count to
        // 6.
        writeInt("TimesOpen", 5);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=com.sydezo.cinemaddict",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        // Rating writes ShouldOpen as false, which stops later prompts.
        assertFalse(SharedPrefsHelper.readBoolean(activity, "ShouldOpen", true));
        assertEquals(6, readInt("TimesOpen"));
    }

    @Test
    public void roundsShowTheStillAndFourTitlesAndGradeTheAnswer() {
        writeInt("BestResult", 100);
        play();
        GameFragment game = (GameFragment) fragment("GameFragmet");
        assertTrue(game.isResumed());
        int film = filmAsked();
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        HashSet<String> titles = new HashSet<>();
        List<String> group = new ArrayList<>();
        // Every title shown must come from the asked film's group, the four titles must differ,
        // and one of them must be the asked film.
        for (int index : MovieGroups.findGroup(film)) {
            group.add("Film " + index);
        }
        for (int id : ANSWERS) {
            titles.add(text(id));
            assertTrue(group.contains(text(id)));
        }
        assertEquals(4, titles.size());
        assertTrue(titles.contains("Film " + film));

        Button right = answer(true);
        right.performClick();
        // The green background is set at the click, before the 1000 ms delay that scores the
        // answer and moves on. After that delay, score and bonus each reach 1.
        assertEquals(R.drawable.custom_button_green, backgroundRes(right));
        idle(1000);
        assertEquals("1", text(R.id.scoreTextView));
        assertEquals("1", text(R.id.bonusTextView));
        assertTrue(filmAsked() != film);

        // Both buttons are found before the click, because the wrong one turns red and the right
        // one is revealed green. With one point, the loss goes straight to the result after 1500
        // ms.
        Button wrong = answer(false);
        right = answer(true);
        wrong.performClick();
        assertEquals(R.drawable.custom_button_red, backgroundRes(wrong));
        assertEquals(R.drawable.custom_button_green, backgroundRes(right));
        idle(1500);
        assertEquals("Wrong answer!", resultText(R.id.titleTV));
    }

    @Test
    public void timerCountsDownAndEndsTheRound() {
        writeInt("BestResult", 100);
        play();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        // A round lasts 8000 ms and the bar counts the time left down, so after 4000 ms it holds
        // 4000 or a little less.
        assertEquals(8000, bar.getMax());
        // setPressed holds the right answer without a click. When time runs out, the held answer
        // is scored, and the round that follows 1000 ms later is left to time out.
        answer(true).setPressed(true);
        idle(4000);
        assertTrue(bar.getProgress() <= 4000 && bar.getProgress() > 3000);
        idle(4100 + 1000);
        assertEquals("held answer counts", "1", text(R.id.scoreTextView));
        idle(8100);
        assertEquals("Time is up!", resultText(R.id.titleTV));
    }

    @Test
    public void bonusesRevealOrHalveTheAnswers() {
        // 60 bonus points pay for both helpers. fxf costs 20 and hides two wrong answers; correct
        // costs 40 and marks the right answer.
        writeInt("Bonus", 60);
        play();
        ImageButton correct = activity.findViewById(R.id.correctImageButton);
        ImageButton fxf = activity.findViewById(R.id.fxfImageButton);
        assertEquals("60", text(R.id.bonusTextView));

        fxf.performClick();
        int hidden = 0;
        for (int id : ANSWERS) {
            if (activity.findViewById(id).getVisibility() == View.INVISIBLE) {
                hidden++;
            }
        }
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, answer(true).getVisibility());
        assertEquals("40", text(R.id.bonusTextView));

        Button right = answer(true);
        int film = filmAsked();
        correct.performClick();
        assertEquals(R.drawable.custom_button_green, backgroundRes(right));
        idle(1500);
        assertTrue(filmAsked() != film);
        // The answer given by the correct helper earns no bonus point, so the count stays at 0,
        // and pausing writes that 0 to Bonus.
        assertEquals("0", text(R.id.bonusTextView));
        click(R.id.pauseBtn);
        assertEquals(0, readInt("Bonus"));
    }

    @Test
    public void pauseMenuResumesRestartsAndEnds() {
        play();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        idle(1000);
        // The bar is frozen while the pause menu is up and runs down again after Continue.
        click(R.id.pauseBtn);
        int left = bar.getProgress();
        idle(3000);
        assertEquals(left, bar.getProgress());
        click(R.id.btnContinue);
        assertNull(fragment("MenuDialogFragment"));
        idle(1000);
        assertTrue(bar.getProgress() < left);

        answerRight(3);
        click(R.id.pauseBtn);
        // Replay ends the game as a result would, so the 3 points become the stored best before
        // the score resets.
        click(R.id.btnReplay);
        assertEquals(3, readInt("BestResult"));
        assertEquals("0", text(R.id.scoreTextView));

        // Taking the activity to the background mid-game brings the pause menu up on return.
        controller.pause();
        controller.resume();
        idle(0);
        assertNotNull(fragment("MenuDialogFragment"));
        click(R.id.btnEndGame);
        assertEquals("Game over", resultText(R.id.titleTV));
    }

    @Test
    public void continueAfterTheAdKeepsTheScore() {
        play();
        answerRight(2);
        loseRound();
        // With 2 points and a loaded rewarded ad, the loss offers a continue with a 5000 ms bar.
        // Continue shows the ad, idle(0) runs its posted callbacks, and play resumes at the same
        // score.
        DialogFragment offer = (DialogFragment) fragment("ContinueDialogFragment");
        assertEquals(5000, ((ProgressBar) offer.getDialog().findViewById(R.id.progressBar)).getMax());
        offer.getDialog().findViewById(R.id.btnContinue).performClick();
        idle(0);
        assertNull(fragment("ContinueDialogFragment"));
        assertNull(fragment("ResultDialog"));
        assertEquals("2", text(R.id.scoreTextView));
        answerRight(1);
        assertEquals("3", text(R.id.scoreTextView));

        // Going to the background after the continue brings up the pause menu as before it.
        controller.pause();
        controller.resume();
        idle(0);
        assertNotNull(fragment("MenuDialogFragment"));
    }

    @Test
    public void continueOfferRunsOutToTheResultScreen() {
        // Left alone, the offer closes after its 5000 ms and the result follows. A stored best of
        // 100 keeps the title at "Wrong answer!".
        writeInt("BestResult", 100);
        play();
        answerRight(2);
        loseRound();
        assertNotNull(fragment("ContinueDialogFragment"));
        idle(5100);
        assertNull(fragment("ContinueDialogFragment"));
        assertEquals("Wrong answer!", resultText(R.id.titleTV));
    }

    @Test
    public void newBestIsSavedSubmittedAndUnlocksItsTier() {
        // With an account signed in, a new best is submitted to the leaderboard and its tier
        // achievement is unlocked. Both calls are written to the Games log, in that order.
        GoogleSignIn.account = new GoogleSignInAccount();
        play();
        answerRight(10);
        int film = filmAsked();
        click(R.id.pauseBtn);
        click(R.id.btnEndGame);
        assertEquals("New best score!", resultText(R.id.titleTV));
        assertEquals("10", resultText(R.id.currentResultTV));
        // No best was stored, so the previous best shows as 0. The result also names the last film
        // asked and shows its still.
        assertEquals("0", resultText(R.id.bestResultTV));
        assertEquals("Previous best", resultText(R.id.oldBestTV));
        assertEquals("Film " + film, resultText(R.id.movieTitleTextView));
        assertNotNull(((ImageView) fragment("ResultDialog").getView().findViewById(R.id.imageViewContent)).getDrawable());
        assertEquals(10, readInt("BestResult"));
        List<String> games = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games")) {
            games.add(item.msg);
        }
        assertEquals(Arrays.asList("submitScore leaderboard_scores 10", "unlock achievement_10_movies_guessed"), games);
    }

    @Test
    public void resultButtonsGoHomeReplayAndShare() throws Exception {
        // The share target lets the app's chooser be started. The chooser's EXTRA_INTENT carries
        // the text and, with no storage permission granted, no image.
        addShareTarget();
        play();
        answerRight(1);
        loseRound();
        click(R.id.btnShare);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I guessed 1 movies in Cinemaddict\r\nhttps://play.google.com/store/apps/details?id=com.sydezo.cinemaddict",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Replay closes the result and resets the score. With 0 points, the next loss shows the
        // result directly, and Home then removes the game fragment.
        click(R.id.btnReplay);
        assertNull(fragment("ResultDialog"));
        assertEquals("0", text(R.id.scoreTextView));

        loseRound();
        click(R.id.btnHome);
        assertNull(fragment("GameFragmet"));
        assertEquals("Play", text(R.id.startGameBtn));
    }

    @Test
    public void grantedStorageSharesTheScreenshotAndDeniedAsksAgain() throws Exception {
        addShareTarget();
        play();
        loseRound();
        Fragment result = fragment("ResultDialog");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 8889 is the storage request that the result dialog answers. A grant shares the
        // screenshot as EXTRA_STREAM; a denial asks again.
        result.onRequestPermissionsResult(8889, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I guessed 0 movies in "));

        result.onRequestPermissionsResult(8889, storage, new int[] {PackageManager.PERMISSION_DENIED});
        idle(0);
        // The request code is masked to its low 16 bits, where a fragment's own request code sits.
        assertEquals(8889, shadowOf(activity).getLastRequestedPermission().requestCode & 0xffff);
    }

    @Test
    public void answeringTheLastFilmWins() {
        writeInt("BestResult", 360);
        play();
        // Films with a group run from 0 to 359, so 360 right answers use them all and end the game
        // as a win.
        answerRight(360);
        assertEquals("You guessed them all!", resultText(R.id.titleTV));
        assertEquals("360", resultText(R.id.currentResultTV));

        // A film the bonus reveals is used up as well, so answering the rest still wins.
        click(R.id.btnReplay);
        click(R.id.correctImageButton);
        idle(1500);
        answerRight(359);
        assertEquals("You guessed them all!", resultText(R.id.titleTV));
        assertEquals("359", resultText(R.id.currentResultTV));
    }

    @Test
    public void failedSignInIsLoggedWithItsStatusCode() {
        launch();
        // 9001 is the sign-in request. Status code 4 is SIGN_IN_REQUIRED, the status that every
        // sign-in result fails with here.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cinemaddict");
        assertEquals("signInResult:failed code=4", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void rewardedAdLoadIsRetriedThreeTimesASecondApart() {
        // With no fill, the first load fails at launch and each retry comes 1000 ms after a
        // failure. By 11 s there are four failures, the first plus three retries, and no more
        // follow.
        MobileAds.noFill = true;
        launch();
        assertEquals(1, ShadowLog.getLogsForTag("AdmobError").size());
        idle(1000);
        assertEquals(2, ShadowLog.getLogsForTag("AdmobError").size());
        idle(10000);
        assertEquals(4, ShadowLog.getLogsForTag("AdmobError").size());
        assertFalse(activity.getRewardedAdManager().isAdLoaded());
    }
}
