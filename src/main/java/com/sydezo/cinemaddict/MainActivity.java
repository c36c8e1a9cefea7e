package com.sydezo.cinemaddict;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.sydezo.cinemaddict.dialogs.MainMenuFragment;
import com.sydezo.cinemaddict.util.RewardedAdManager;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private static int signInRequestCode = 9001;
    private RewardedAdManager rewardedAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and before super.onCreate here, or
        // the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        MobileAds.initialize(this);
        rewardedAdManager = new RewardedAdManager(this);

        // The menu fragment is added to the back stack, but onBackPressed is overridden to do
        // nothing, so back presses never pop it. After re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.main_layout, new MainMenuFragment(), "LoadingFragment");
            ft.addToBackStack("MainMenuFragment");
            ft.commit();
        }
        Log.i("Cinemaddict", "Default language: " + Locale.getDefault().getLanguage());
        // Devices set to Ukrainian are switched to the Russian resources; every other language
        // keeps the device default.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("uk")) {
            Log.i("Cinemaddict", "Changed language from uk to ru");
            setAppLocale("ru"); // Yes, this is dirty hack to use ru translation for uk
        }

        hideSystemUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying signInRequestCode are treated as sign-in results; anything else is
        // passed to super and otherwise ignored.
        if (requestCode == signInRequestCode) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // This only reports failure: on success the account is not stored or used here.
            completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("Cinemaddict", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    public RewardedAdManager getRewardedAdManager() {
        return rewardedAdManager;
    }

    private void setAppLocale(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This updates only this activity's resources, so strings loaded before this point keep
        // the old language and the change has to be made again after a restart.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    //  This snippet hides the system bars.
    public void hideSystemUi() {
        // Any exception while setting the immersive flags is swallowed, so the activity keeps
        // running with the system bars visible.
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Hide the nav bar and status bar in immersive mode
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } catch(Exception exception) {

        }
    }

    @Override
    public void onBackPressed() {
        // do nothing.
    }
}
