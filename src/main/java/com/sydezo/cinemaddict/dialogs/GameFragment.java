/*
 * Runs the film quiz. Each round loads the image of a random, not yet used film and fills four
 * answer buttons: one with its title and the rest with titles drawn from the same MovieGroups
 * group. A CountDownTimerPausable limits each round. A right answer adds one to score and bonus
 * and starts the next round after a second. A wrong answer or a timeout goes through endRound,
 * which either offers ContinueDialogFragment once per game or shows ResultDialogFragment. Those
 * fragments and MenuDialogFragment call back through onActivityResult with request codes 0, 1, 2
 * and 4, or through showResult. The field running marks a live round, and the bonus total is saved
 * under "Bonus" whenever play stops.
 */
package com.sydezo.cinemaddict.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydezo.cinemaddict.MainActivity;
import com.sydezo.cinemaddict.R;
import com.sydezo.cinemaddict.SharedPrefsHelper;
import com.sydezo.cinemaddict.util.CountDownTimerPausable;
import com.sydezo.cinemaddict.util.ImageLoader;
import com.sydezo.cinemaddict.util.MovieGroups;
import com.sydezo.cinemaddict.util.RewardedAdManager;

import java.util.ArrayList;
import java.util.Random;

public class GameFragment extends Fragment implements View.OnClickListener {

	private Button[] answerButtons = new Button[4];
	private String[] filmTitles;
	/**
	 * Position of the button holding the right title; it stays -1 until the first round.
	 */
	private int correctIndex = -1;
	private TextView scoreText;
	private CountDownTimerPausable timer;
	private int score = 0;
	private int bonus = 0;
	/**
	 * Index into filmTitles of the current film; also the stem of the image file name and the
	 * value handed to ResultDialogFragment.
	 */
	private int currentIndex;
	/**
	 * Bonus points needed for the reveal button (40) and for the remove-two button (20).
	 */
	private int correctBonusCost = 40;
	private int fxfBonusCost = 20;
	private Random random = new Random();
	private TextView bonusText;
	private ImageButton correctButton;
	private ImageButton fxfButton;
	/**
	 * True only while a round is live; pause, menu, continue and result clear it, and endRound
	 * does nothing while it is false.
	 */
	private boolean running = false;
	private boolean resultShown = false;
	/**
	 * Round time starts at 8000 ms and, once the score reaches 100, shrinks by 100 ms per round.
	 * Because the new value must stay strictly above minTime, the shortest round is 6100 ms: at
	 * 6100 the test 6000 > 6000 fails.
	 */
	private long initialTime = 8000;
	private long currentTime = 8000;
	private long minTime = 6000;
	private long timeStep = 100;
	private RewardedAdManager adManager;
	/**
	 * Limits the game to one rewarded continue; only a new game (request code 0 or 2) clears it.
	 */
	private boolean continued;
	/**
	 * Films already shown this game, so the same image is not asked twice.
	 */
	private ArrayList<Integer> usedIndices = new ArrayList<>();
	private ImageView pauseButton;
	private ImageView questionImage;
	private ProgressBar timerBar;


	private void startRound() {

		// A film the bonus reveals is used up without a point, so the game is also won once every
		// film has been shown.
		if (usedIndices.size() == filmTitles.length) {
			showResult(2);
			return;
		}

		enableAnswers();
		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setVisibility(View.VISIBLE);
		}

		// A zero cost only refreshes the bonus text and greys out bonus buttons the player can no
		// longer afford, after enableAnswers made them all clickable.
		spendBonus(0);
		scoreText.setText(String.valueOf(score));

		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setBackgroundResource(R.drawable.custom_button);
		}

		currentIndex = 0;
		// Draws until it finds an unused film; the win above leaves at least one.
		do {
			// Ends only because the check above leaves at least one film unused.
			currentIndex = random.nextInt(filmTitles.length);
		} while (usedIndices.contains(currentIndex));
		usedIndices.add(currentIndex);

		try {
			questionImage.setImageBitmap(ImageLoader.loadBitmap(getContext(), currentIndex + ".tkm"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("GameFragmet", "New Image Index: " + currentIndex);

		// Movie groups are blocks of films that may be recognized as similar, so they can be wrong answers
		int[] group = MovieGroups.findGroup(currentIndex);

		// The right title goes on a random button; the other buttons get distinct titles from the
		// group. The group must hold at least three indices other than currentIndex, or the inner
		// loop never ends.
		correctIndex = random.nextInt(answerButtons.length); // Picking a random button.
		ArrayList<Integer> chosen = new ArrayList<>();  // Film indices already used as answers in this round
		chosen.add(currentIndex); // Adding index of correct answer to this list
		for (int i = 0; i < answerButtons.length; i++) {
			if (correctIndex == i) {
				answerButtons[i].setText(filmTitles[currentIndex]); // Assigning the buttons their answers
			}
			else {
				int otherIndex;
				do {
					otherIndex = group[random.nextInt(group.length)];
				} while (chosen.contains(otherIndex));
				answerButtons[i].setText(filmTitles[otherIndex]);
				chosen.add(otherIndex);
			}
		}

		// Decreasing time
		if (score >= 100 && currentTime - timeStep > minTime) {
			currentTime = currentTime - timeStep;
		}

		// The bar's maximum follows currentTime, so a full bar always means a full round however
		// short the rounds have become.
		timerBar.setMax((int) currentTime);
		timerBar.setProgress((int) currentTime);

		// The previous round's timer is cancelled first so it cannot fire onFinish during the new
		// round.
		if (timer != null) {
			timer.cancelTimer();
		}
		timer = new CountDownTimerPausable(currentTime, 10) {
			public void onTick(long millisUntilFinished) {
				timerBar.setProgress((int)millisUntilFinished);
			}

			public void onFinish() {
				// An answer held down when time runs out counts as clicked
				Log.d("MyApp", "Timer onFinish");
				for (int i = 0; i < answerButtons.length; i++) {
					if (answerButtons[i].isPressed()) {
						// performClick sends the held button through onClick, which cancels the
						// timer and scores the answer as if it had been released in time.
						answerButtons[i].performClick();
						answerButtons[i].setPressed(false);
						return;
					}
				}
				timerBar.setProgress(0);
				disableAnswers();
				// Result code 1 marks a timeout; a wrong answer uses 0.
				endRound(1);
			}
		};
		timer.start();
	}

	private void openMenu() {
		// The timer is paused, not cancelled, so resuming from the menu (request code 1) continues
		// with the time that was left.
		if (timer != null && !timer.isPaused()) {
			timer.pause();
		}
		running = false;
		disableAnswers();

		SharedPrefsHelper.writeInt(getActivity(), "Bonus", bonus);

		Fragment fragment = new MenuDialogFragment();
		fragment.setTargetFragment(this, 0);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.main_layout, fragment, "MenuDialogFragment");
		ft.addToBackStack("MenuDialogFragment");
		ft.commit();
	}

	private void spendBonus(int bonusCost) {
		// For example, a bonus of 45 minus a cost of 40 leaves 5, which greys out both buttons
		// (alpha 64 of 255) and makes them unclickable.
		bonus -= bonusCost;
		bonusText.setText("" + bonus);
		if (bonus >= correctBonusCost) {
			correctButton.getBackground().setAlpha(255); // Enabling button
			correctButton.setClickable(true);
		}
		else {
			correctButton.getBackground().setAlpha(64); // Disabling button
			correctButton.setClickable(false);
		}
		if (bonus >= fxfBonusCost) {
			fxfButton.getBackground().setAlpha(255); // Enabling button
			fxfButton.setClickable(true);
		}
		else {
			fxfButton.getBackground().setAlpha(64); // Disabling button
			fxfButton.setClickable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (running) {
			if (timer != null && timer.isPaused()) {
				timer.start();
			}
		}
		else if (!resultShown && getFragmentManager().findFragmentByTag("ContinueDialogFragment") == null
				&& getFragmentManager().findFragmentByTag("MenuDialogFragment") == null) {
			openMenu();
		}
	}

	// On ending the game anyway
	public void showResult(int resultCode) {
		// Relies on timer being set, which the startRound call in onCreateView ensures. Result
		// codes used in this class are 0 for a wrong answer, 1 for a timeout, 2 when every film is
		// used and 3 for finishing from the menu.
		timer.cancelTimer();
		running = false;
		resultShown = true;
		SharedPrefsHelper.writeInt(getActivity(), "Bonus", bonus);
		Fragment fragment = ResultDialogFragment.newInstance(score, resultCode, currentIndex);
		fragment.setTargetFragment(this, 0);

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.main_layout, fragment, "ResultDialog");
		ft.addToBackStack("ResultDialog");
		ft.commit();
	}


	public void enableAnswers() {
		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setClickable(true);
		}
		// Enabling pause and bonus buttons
		pauseButton.setClickable(true);
		correctButton.setClickable(true);
		fxfButton.setClickable(true);
	}

	public void disableAnswers() {
		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setClickable(false);
		}
		// Disabling pause and bonus buttons
		pauseButton.setClickable(false);
		correctButton.setClickable(false);
		fxfButton.setClickable(false);
	}

	// On time out or wrong answer
	public void endRound(int resultCode) {

		// Cancelled before the running check, so a delayed call that arrives after a pause or a
		// result only stops the clock.
		timer.cancelTimer();

		if (!running) {
			return;
		}

		// A continue is offered only when the score is at least 2, none has been used this game
		// and a rewarded ad is ready.
		if (score < 2 || continued || !adManager.isAdLoaded()) {
			showResult(resultCode);
			return;
		}

		running = false;
		continued = true;
		SharedPrefsHelper.writeInt(getActivity(), "Bonus", bonus);
		DialogFragment fragment = ContinueDialogFragment.newInstance(resultCode);
		fragment.setTargetFragment(this, 0);
		fragment.show(getFragmentManager(), "ContinueDialogFragment");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			enableAnswers();
			running = true;
			resultShown = false;
			// Codes 0 and 2 start a new game. Code 2, a restart from the menu, first saves a
			// better best score and then falls through to code 0 with no break. Code 4, after a
			// rewarded ad, saves the best score but keeps the score and the continued flag. Code 1
			// resumes the paused round.
			switch (requestCode) {
				case 2:
					if (SharedPrefsHelper.readInt(getActivity(), "BestResult", 0) < score) {
						SharedPrefsHelper.writeInt(getActivity(), "BestResult", score);
					}
				case 0:
					currentTime = initialTime;
					score = 0;
					usedIndices.clear();
					continued = false;
					startRound();
					break;
				case 4:
					if (SharedPrefsHelper.readInt(getActivity(), "BestResult", 0) < score) {
						SharedPrefsHelper.writeInt(getActivity(), "BestResult", score);
					}
					currentTime = initialTime;
					// Clearing the used films lets the continued game show every film again, while
					// the score keeps growing from its old value.
					usedIndices.clear();
					startRound();
					break;
				case 1:
					// enableAnswers made both bonus buttons clickable; grey out what is unaffordable.
					spendBonus(0);
					// Resumes the timer that openMenu paused.
					timer.start();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		running = true;
		continued = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		filmTitles = getResources().getStringArray(R.array.films);
		bonus = SharedPrefsHelper.readInt(getActivity(), "Bonus", 0);

		adManager = ((MainActivity) getActivity()).getRewardedAdManager();
		// Hiding system UI
		((MainActivity) getActivity()).hideSystemUi();

		View view = inflater.inflate(R.layout.game_fragment, container, false);

		timerBar = view.findViewById(R.id.progressBar);
		questionImage = view.findViewById(R.id.imageView);
		answerButtons[0] = view.findViewById(R.id.btn1);
		answerButtons[1] = view.findViewById(R.id.btn2);
		answerButtons[2] = view.findViewById(R.id.btn3);
		answerButtons[3] = view.findViewById(R.id.btn4);

		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setOnClickListener(this);
			// The tag holds the button's position as text; onClick parses it to compare with
			// correctIndex.
			answerButtons[i].setTag(String.valueOf(i));
		}

		pauseButton = view.findViewById(R.id.pauseBtn);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu();
			}
		});

		bonusText = view.findViewById(R.id.bonusTextView);
		bonusText.setText("" + bonus);

		correctButton = view.findViewById(R.id.correctImageButton);
		fxfButton = view.findViewById(R.id.fxfImageButton);

		correctButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reveals the right answer in green without scoring. The film stays in
				// usedIndices, and the next round starts after 1.5 s.
				spendBonus(correctBonusCost);
				timer.cancelTimer();
				answerButtons[correctIndex].setBackgroundResource(R.drawable.custom_button_green);
				disableAnswers();
				new Handler().postDelayed(() -> startRound(), 1500);
			}
		});

		fxfButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spendBonus(fxfBonusCost);
				ArrayList<Integer> removedBtns = new ArrayList<>();
				// Draws positions until two different wrong buttons are picked; three wrong
				// buttons always exist, so the loop ends.
				for (;;) {
					int index = random.nextInt(answerButtons.length);
					if (index != correctIndex && !removedBtns.contains(index)) {
						removedBtns.add(index);
					}
					if (removedBtns.size() >= 2) {
						break;
					}
				}
				for (int i = 0; i < removedBtns.size(); i++) {
					answerButtons[removedBtns.get(i)].setVisibility(View.INVISIBLE);
				}
			}
		});

		scoreText = view.findViewById(R.id.scoreTextView);

		startRound();
		// The first round is built paused, so the clock runs only once onResume starts it.
		timer.pause();

		// STARTING ADS!
		AdView adView = view.findViewById(R.id.AdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		return view;
	}

	@Override
	public void onClick(View v) {
		timer.cancelTimer();
		disableAnswers();
		if (Integer.parseInt(v.getTag().toString()) == correctIndex) {
			v.setBackgroundResource(R.drawable.custom_button_green);
			score += 1;
			bonus += 1;
			// Every film has been answered correctly, so the game ends as won instead of starting
			// another round.
			if (score == filmTitles.length) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showResult(2);
					}
				}, 1000); // 1 sec pause
			}
			else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startRound();
					}
				}, 1000); // 1 sec pause
			}
		}
		else {
			v.setBackgroundResource(R.drawable.custom_button_red);
			answerButtons[correctIndex].setBackgroundResource(R.drawable.custom_button_green);
			timer.cancelTimer();
			// The 1.5 s delay lets the player see the red and green buttons before endRound opens
			// a dialog.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endRound(0);
						}
					});
				}
			}, 1500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			// Clearing running makes the next onResume open the pause menu rather than resume the
			// clock.
			running = false;
			if (!timer.isPaused()) {
				timer.pause();
			}
		}
		SharedPrefsHelper.writeInt(getActivity(), "Bonus", bonus);
	}
}
