/*
 * Offers the player one chance to keep playing after a lost round by watching a rewarded ad, while
 * a five-second progress bar drains. If the countdown runs out, or the ad closes without a reward,
 * the dialog dismisses itself and asks the target GameFragment to show the result for the stored
 * result code. If a reward was earned, it reports request code 4 with RESULT_OK to the target,
 * which GameFragment treats as a continue. The dialog cannot be cancelled by touch or back, so one
 * of these paths ends it.
 */
package com.sydezo.cinemaddict.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.sydezo.cinemaddict.MainActivity;
import com.sydezo.cinemaddict.R;
import com.sydezo.cinemaddict.util.CountDownTimerPausable;
import com.sydezo.cinemaddict.util.RewardCallback;
import com.sydezo.cinemaddict.util.RewardedAdManager;

public class ContinueDialogFragment extends DialogFragment {

	/**
	 * Result code from newInstance, passed on to showResult when the player does not continue.
	 */
	private int resultValue;
	private CountDownTimerPausable countdown;
	private RewardedAdManager adManager;
	/**
	 * Set before the countdown is cancelled, so an onFinish that still arrives after the ad path
	 * has begun returns without finishing the game.
	 */
	private boolean adClicked;
	private ProgressBar countdownBar;

	/**
	 * Cancels the countdown first so the dialog stays open while the ad plays; the ad callbacks
	 * then decide the outcome.
	 */
	private void showRewardedAd() {
		adClicked = true;
		countdown.cancelTimer();
		adManager.showAd(new RewardCallback() {

			// Recorded by onRewardEarned and read later in onAdClosed, so the reward is only acted
			// on once the ad is closed.
			private boolean rewardEarned;

			@Override
			public void onRewardEarned() {
				rewardEarned = true;
			}

			@Override
			public void onAdClosed() {
				// Posted to the UI thread so that dismissing the dialog and starting the next
				// round run there, whatever thread the ad manager calls back on.
				getActivity().runOnUiThread(() -> {
					if (rewardEarned) {
						getDialog().dismiss();
						// Request code 4 makes GameFragment reset the round time and used films
						// but keep the score.
						getTargetFragment().onActivityResult(4, Activity.RESULT_OK, null);
					}
					else {
						finishWithResult();
					}
				});
			}
		});
	}

	/**
	 * The target must be a GameFragment, since it is cast here to reach showResult.
	 */
	private void finishWithResult() {
		getDialog().dismiss();
		((GameFragment) getTargetFragment()).showResult(resultValue);
	}

	public static ContinueDialogFragment newInstance(int result) {
		ContinueDialogFragment frag = new ContinueDialogFragment();
		Bundle args = new Bundle();
		args.putInt("result", result);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both calls are needed: touches outside and the back key would otherwise close the dialog
		// without any result reaching the game.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.continue_dialog_fragment, container, false);

		resultValue = getArguments().getInt("result");

		adManager = ((MainActivity)getActivity()).getRewardedAdManager();

		LinearLayout continueTextLayout = view.findViewById(R.id.play_layout);
		LinearLayout continueBtnLayout = view.findViewById(R.id.play_btn_layout);

		ImageButton continueBtn = view.findViewById(R.id.btnContinue);
		countdownBar = view.findViewById(R.id.progressBar);

		View.OnClickListener adListener = v -> showRewardedAd();
		continueTextLayout.setOnClickListener(adListener);
		continueBtnLayout.setOnClickListener(adListener);
		continueBtn.setOnClickListener(adListener);

		// Maximum and start value match the 5000 ms countdown, so the bar drains from full to
		// empty, updated every 10 ms.
		countdownBar.setMax(5000);
		countdownBar.setProgress(5000);

		// Cancels a timer left from an earlier view of this fragment so two countdowns never race
		// to finish.
		if (countdown != null) {
			countdown.cancelTimer();
		}

		countdown = new CountDownTimerPausable(5000, 10) {
			@Override
			public void onTick(long millisUntilFinished) {
				countdownBar.setProgress((int) millisUntilFinished);
			}

			@Override
			public void onFinish() {
				if (adClicked) {
					return;
				}
				countdownBar.setProgress(0);
				finishWithResult();
			}
		};
		countdown.start();

		return view;
	}
}
