/*
 * Builds the start screen, which shows the best score, a play button that swaps in GameFragment,
 * three flags that switch the app's language, and a banner ad. On a fresh creation, onCreate
 * counts launches under "TimesOpen" and shows RateDialogFragment on some of them. The ad listener
 * moves the avatar image and the language row so they sit above the banner when an ad loads, or at
 * the screen bottom when it fails.
 */
package com.sydezo.cinemaddict.dialogs;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydezo.cinemaddict.R;
import com.sydezo.cinemaddict.SharedPrefsHelper;

import java.util.Locale;

public class MainMenuFragment extends Fragment {

	/**
	 * Kept as fields so setLanguage can refresh their text after the locale changes.
	 */
	Button startButton;
	TextView bestScoreText;
	TextView titleText;

	/**
	 * Sets the default locale and pushes it into the resources configuration, then sets these
	 * three texts again. Views that are already on screen keep the text they were given until they
	 * are set or inflated again.
	 */
	private void setLanguage(String language) {
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		startButton.setText(R.string.play);
		bestScoreText.setText(R.string.best_score);
		titleText.setText(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment restored after re-creation is not a new launch.
		if (savedInstanceState != null) {
			return;
		}

		int timesShown = SharedPrefsHelper.readInt(getActivity(), "TimesOpen", 0);
		// Shows the dialog while "ShouldOpen" is true (it defaults to true) and the stored count
		// is odd and at least 5. For example, stored counts 5, 7 and 9 show it, which means the
		// sixth, eighth and tenth launches.
		if (SharedPrefsHelper.readBoolean(getActivity(), "ShouldOpen", true) && timesShown >= 5 && timesShown % 2 == 1) {
			DialogFragment dialog = new RateDialogFragment();
			dialog.show(getFragmentManager(), "RateDialogFragment");
		}

		// Counted after the check, so the value read above is the number of earlier launches.
		SharedPrefsHelper.writeInt(getActivity(), "TimesOpen", timesShown + 1);
		Log.i("WhatsTheFilm", "Times show: " + (timesShown + 1));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_menu_fragment, container, false);

		startButton = view.findViewById(R.id.startGameBtn);

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment fragment = new GameFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// The back stack name "GameFragmet" is what MenuDialogFragment pops back to.
				transaction.replace(R.id.main_layout, fragment, "GameFragmet");
				transaction.addToBackStack("GameFragmet");
				transaction.commit();
			}
		});

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to the
		// dimension in pixels first.
		int pixels = (int) getResources().getDimension(R.dimen.menu_play_button_size);
		Drawable buttonIcon = getResources().getDrawable(R.drawable.custom_play);
		buttonIcon.setBounds(0, 0, pixels, pixels);
		startButton.setCompoundDrawables(buttonIcon, null, null, null);

		ImageView vaderAvatar = view.findViewById(R.id.bottomIV);
		bestScoreText = view.findViewById(R.id.bestTV);
		titleText = view.findViewById(R.id.titleTV);

// Setting best result
		TextView resultTV = view.findViewById(R.id.bestResultTV);
		resultTV.setText(String.valueOf(SharedPrefsHelper.readInt(getActivity(), "BestResult", 0)));

		LinearLayout langLayout = view.findViewById(R.id.langugesLayout);

		ImageView eng = view.findViewById(R.id.engImageView);
		ImageView rus = view.findViewById(R.id.rusImageView);
		ImageView ukr = view.findViewById(R.id.ukrImageView);

		eng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLanguage("en");
			}
		});

		rus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLanguage("ru");
			}
		});

		ukr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLanguage("uk");
			}
		});

// Setting main menu Ads
		AdView adView = view.findViewById(R.id.AdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Kept hidden until onAdLoaded reports an ad, so an empty banner takes no space.
		adView.setVisibility(View.GONE); //hiding on create
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				adView.setVisibility(View.GONE);
				view.invalidate();
				RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) vaderAvatar.getLayoutParams();
				// With no ad shown, the avatar and the language row are pinned to the bottom of
				// the parent.
				avatarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				RelativeLayout.LayoutParams languagesParams = (RelativeLayout.LayoutParams) langLayout.getLayoutParams();
				languagesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				vaderAvatar.setLayoutParams(avatarParams);
				langLayout.setLayoutParams(languagesParams);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				view.invalidate();
				RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) vaderAvatar.getLayoutParams();
				// A value of 0 removes the bottom-alignment rule, so the ABOVE rule can place both
				// views over the banner.
				avatarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				avatarParams.addRule(RelativeLayout.ABOVE, R.id.AdView);
				RelativeLayout.LayoutParams languagesParams = (RelativeLayout.LayoutParams) langLayout.getLayoutParams();
				languagesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				languagesParams.addRule(RelativeLayout.ABOVE, R.id.AdView);
				vaderAvatar.setLayoutParams(avatarParams);
				langLayout.setLayoutParams(languagesParams);
			}
		});

		return view;
	}

}
