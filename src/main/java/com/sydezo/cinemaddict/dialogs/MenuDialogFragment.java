/*
 * Acts as the pause menu that GameFragment.openMenu adds over the game. Resume, restart and finish
 * are each bound to both a layout row and its button. Each action pops the back stack to the
 * "GameFragmet" entry without the inclusive flag, which removes this menu and any entry above the
 * game but keeps the game itself. Each then tells the target GameFragment what to do: request code
 * 1 resumes, request code 2 restarts, and showResult(3) ends the game.
 */
package com.sydezo.cinemaddict.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sydezo.cinemaddict.R;

public class MenuDialogFragment extends Fragment {

	private void onResumeClicked() {
		// Resume reports to the game before popping, while restart and finish pop first and then
		// act.
		getTargetFragment().onActivityResult(1, Activity.RESULT_OK, null);
		getFragmentManager().popBackStack("GameFragmet", 0);
	}

	private void onFinishClicked() {
		// showResult adds a new result fragment onto the back stack on top of the game.
		getFragmentManager().popBackStack("GameFragmet", 0);
		((GameFragment) getTargetFragment()).showResult(3);
	}

	private void onRestartClicked() {
		getFragmentManager().popBackStack("GameFragmet", 0);
		// Request code 2 saves a better best score and then starts a new game.
		getTargetFragment().onActivityResult(2, Activity.RESULT_OK, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_dialog_fragment, container, false);

		LinearLayout resumeLayout = view.findViewById(R.id.play_layout);
		LinearLayout retryLayout = view.findViewById(R.id.replay_layout);
		LinearLayout endLayout = view.findViewById(R.id.close_layout);

		ImageButton resumeButton = view.findViewById(R.id.btnContinue);
		ImageButton retryButton = view.findViewById(R.id.btnReplay);
		ImageButton endButton = view.findViewById(R.id.btnEndGame);

		resumeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onResumeClicked();
			}
		});

		retryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRestartClicked();
			}
		});

		endLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFinishClicked();
			}
		});

		resumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onResumeClicked();
			}
		});

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRestartClicked();
			}
		});

		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFinishClicked();
			}
		});

		return view;
	}
}
