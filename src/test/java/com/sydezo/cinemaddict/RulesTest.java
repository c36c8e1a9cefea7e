/*
 * Checks the rules that the feature tests build on: film group lookup, the pausable countdown,
 * which openings bring the rate prompt, when the bonus helpers can be afforded, how round length
 * shrinks, and when a continue is offered.
 */
package com.sydezo.cinemaddict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.MobileAds;
import com.sydezo.cinemaddict.util.CountDownTimerPausable;
import com.sydezo.cinemaddict.util.MovieGroups;

import org.junit.Test;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends AppTest {

    @Test
    public void movieGroupIsTheFirstThatListsTheFilm() {
        // Film 9 sits in a 12-film group starting at 8. Film 81 resolves to the first group that
        // lists it, which starts at 32. -1 and 360 have no group and give null.
        int[] group = MovieGroups.findGroup(9);
        assertEquals(12, group.length);
        assertEquals(8, group[0]);
        assertEquals(32, MovieGroups.findGroup(81)[0]);
        assertNull(MovieGroups.findGroup(-1));
        assertNull(MovieGroups.findGroup(360));
    }

    @Test
    public void pausedTimerResumesFromTheTimeLeft() {
        // A one-element array lets the anonymous timer count its finishes.
        int[] finished = {0};
        CountDownTimerPausable timer = new CountDownTimerPausable(1000, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                finished[0]++;
            }
        };
        timer.start();
        idle(450);
        // Paused at 450 ms with 550 ms left. Pausing again throws IllegalStateException, and 5000
        // ms spent paused does not finish the timer.
        timer.pause();
        try {
            timer.pause();
            fail("pausing twice");
        } catch (IllegalStateException expected) {
        }
        idle(5000);
        assertEquals(0, finished[0]);
        timer.start();
        // A second start while the timer runs adds no finish. After resuming, 550 ms is not yet
        // enough, 650 ms is, and only one finish ever fires.
        timer.start();
        idle(550);
        assertEquals(0, finished[0]);
        idle(100);
        assertEquals(1, finished[0]);
        idle(5000);
        assertEquals(1, finished[0]);
    }

    @Test
    public void ratePromptComesOnOddOpeningsFromTheSixthWhileAllowed() {
        // shown is indexed by the count stored before each launch, which the launch raises by one.
        // The prompt comes at 5 and 7 only, and not at 9 because of the Don't ask chosen at 7.
        writeInt("TimesOpen", 4);
        boolean[] shown = new boolean[10];
        for (int times = 4; times <= 9; times++) {
            launch();
            DialogFragment prompt = (DialogFragment) fragment("RateDialogFragment");
            shown[times] = prompt != null;
            if (times == 5 || times == 7) {
                // Later asks again; Don't ask stops asking.
                int button = times == 5 ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE;
                ((AlertDialog) prompt.getDialog()).getButton(button).performClick();
                idle(0);
                assertEquals(times == 5, SharedPrefsHelper.readBoolean(activity, "ShouldOpen", true));
            }
        }
        assertArrayEquals(new boolean[] {false, false, false, false, false, true, false, true, false, false}, shown);
    }

    @Test
    public void bonusesAreGreyedAndNotClickableBelowTheirCost() {
        // 30 points afford fxf, which costs 20, but not correct, which costs 40. A helper that
        // cannot be afforded is drawn translucent and ignores clicks, and resuming from the pause
        // menu keeps it that way.
        writeInt("Bonus", 30);
        play();
        ImageButton correct = activity.findViewById(R.id.correctImageButton);
        ImageButton fxf = activity.findViewById(R.id.fxfImageButton);
        assertTrue(correct.getBackground().getAlpha() < 255);
        assertFalse(correct.isClickable());
        assertEquals(255, fxf.getBackground().getAlpha());
        assertTrue(fxf.isClickable());

        click(R.id.pauseBtn);
        click(R.id.btnContinue);
        assertFalse("after resuming", correct.isClickable());
        assertTrue(fxf.isClickable());
    }

    @Test
    public void roundsAre100msShorterFrom100PointsWhileAboveSixSeconds() {
        play();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        answerRight(99);
        assertEquals(8000, bar.getMax());
        answerRight(1);
        assertEquals(7900, bar.getMax());
        answerRight(30);
        assertEquals(6100, bar.getMax());
    }

    @Test
    public void noContinueBelowTwoPointsWithoutAnAdOrAfterOneContinue() {
        // A continue needs a loaded rewarded ad, at least 2 points, and no continue used yet in
        // the game. Each of the three losses below misses one of these conditions and goes to the
        // result.
        MobileAds.noFill = true;
        play();
        answerRight(2);
        loseRound();
        assertNull("no ad loaded", fragment("ContinueDialogFragment"));
        assertNotNull(fragment("ResultDialog"));

        MobileAds.noFill = false;
        play();
        answerRight(1);
        loseRound();
        assertNull("one point", fragment("ContinueDialogFragment"));
        assertNotNull(fragment("ResultDialog"));

        click(R.id.btnReplay);
        answerRight(2);
        loseRound();
        DialogFragment offer = (DialogFragment) fragment("ContinueDialogFragment");
        offer.getDialog().findViewById(R.id.btnContinue).performClick();
        idle(0);
        loseRound();
        assertNull("continued once", fragment("ContinueDialogFragment"));
        assertNotNull(fragment("ResultDialog"));
    }
}
