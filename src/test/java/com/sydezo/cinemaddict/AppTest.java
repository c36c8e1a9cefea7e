/*
 * Base class for the Robolectric tests. It launches MainActivity through an ActivityController,
 * drives it with clicks and by advancing the main looper's clock, and reads back views, fragments
 * by tag, log entries and SharedPreferences values. Subclasses call launch or play first, because
 * every other instance helper reads the activity those set.
 */
package com.sydezo.cinemaddict;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Starts MainActivity as the launcher does and plays it as a player would: taps, the main
 * looper's clock, and what the screen and the preferences show. The stand-ins' switches are
 * set back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int[] ANSWERS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * The no-fill switch and the signed-in account are static fields. Without this reset they
     * would outlast the test that set them and change the next one.
     */
    @After
    public void resetStandIns() {
        MobileAds.noFill = false;
        GoogleSignIn.account = null;
    }

    /**
     * Runs every main-looper task due within millis. idle(0) runs only what is already posted,
     * such as ad-load callbacks and fragment commits.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void writeInt(String key, int value) {
        SharedPrefsHelper.writeInt(RuntimeEnvironment.getApplication(), key, value);
    }

    static int readInt(String key) {
        return SharedPrefsHelper.readInt(RuntimeEnvironment.getApplication(), key, -1);
    }

    /**
     * setup() takes the activity through create, start and resume. idle(0) then lets the posted ad
     * loads report before any check runs.
     */
    void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    void play() {
        launch();
        click(R.id.startGameBtn);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The film asked in this round, as the game logs it. */
    int filmAsked() {
        // Parses the number after ": " in the newest message under the tag, so a message ending ":
        // 42" gives 42. With no entry, get(-1) throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameFragmet");
        String msg = logs.get(logs.size() - 1).msg;
        return Integer.parseInt(msg.substring(msg.indexOf(':') + 2));
    }

    /**
     * Returns the first button whose text equals the asked title when right is true, or the first
     * whose text differs when it is false.
     */
    Button answer(boolean right) {
        String title = "Film " + filmAsked();
        for (int id : ANSWERS) {
            Button button = activity.findViewById(id);
            if (title.equals(button.getText().toString()) == right) {
                return button;
            }
        }
        throw new AssertionError("no such answer");
    }

    void answerRight(int rounds) {
        for (int i = 0; i < rounds; i++) {
            answer(true).performClick();
            // Waits 1000 ms after each right answer so that the next round is on screen before the
            // next lookup.
            idle(1000);
        }
    }

    void loseRound() {
        answer(false).performClick();
        // A lost round needs 1500 ms before the continue offer or the result dialog is showing.
        idle(1500);
    }

    String resultText(int id) {
        return ((TextView) fragment("ResultDialog").getView().findViewById(id)).getText().toString();
    }

    static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static void addShareTarget() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/png");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName target = new ComponentName("share.target", "share.target.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter);
    }
}
