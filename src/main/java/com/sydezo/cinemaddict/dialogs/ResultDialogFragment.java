/*
 * Shows the end-of-round screen from three arguments packed by newInstance: a count, a result code
 * and a movie position. onCreateView reads these arguments and the stored "BestResult". It sets
 * the title from the result code and the movie title and image from the position. When the count
 * beats the stored best, it saves the count, submits it as a score and unlocks an achievement.
 * Home pops back to the main menu entry. Replay reports RESULT_OK to the target fragment and pops
 * back to the game entry. Share opens a send chooser, and a granted storage permission reruns the
 * share with a screenshot.
 */
package com.sydezo.cinemaddict.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sydezo.cinemaddict.MainActivity;
import com.sydezo.cinemaddict.R;
import com.sydezo.cinemaddict.SharedPrefsHelper;
import com.sydezo.cinemaddict.util.AchievementsUtil;
import com.sydezo.cinemaddict.util.ImageLoader;
import com.sydezo.cinemaddict.util.LeaderboardUtil;

public class ResultDialogFragment extends Fragment {

    /**
     * The "count" argument, shown as the current score, compared with the stored best and put into
     * the share text.
     */
    private int movieCount;
    /**
     * Starts as the stored "BestResult", or 0 when unset, and is raised to movieCount when beaten,
     * before the score is submitted.
     */
    private int bestResult;
    /**
     * Result code from the arguments; only the values 0 to 3 change the title in onCreateView.
     */
    private int result;
    private int moviePosition;

    /**
     * Flag 0 pops every entry above the one named "MainMenuFragment" but keeps that entry on top.
     */
    private void goToMainMenu() {
        getParentFragmentManager().popBackStack("MainMenuFragment", 0);
    }

    /**
     * Without a target fragment, nothing is reported or popped. Otherwise the target gets
     * RESULT_OK with no data, and then the stack is popped back to the entry named "GameFragmet";
     * that name must match the one used when the entry was added.
     */
    private void startGame() {
        if (getTargetFragment() == null) {
            return;
        }
        // report a result back to the target fragment
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        getParentFragmentManager().popBackStack("GameFragmet", 0);
    }

    /**
     * moviePosition is the index into the films array and the image file name.
     */
    public static ResultDialogFragment newInstance(int count, int result, int moviePosition) {
        // These keys are the ones onCreateView reads back, so the fragment must be created through
        // this method.
        ResultDialogFragment dialog = new ResultDialogFragment();
        Bundle b = new Bundle();
        b.putInt("count", count);
        b.putInt("result", result);
        b.putInt("moviePosition", moviePosition);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * The shared text is the guessed count, the app name and this package's store link. With
     * withScreenshot, the root view's drawing cache is copied into a bitmap and saved to the media
     * store. When saving returns null, only the text is sent.
     */
    private void share(boolean withScreenshot) {
        String title = getResources().getString(R.string.app_name);
        String message = "https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName();

        String shareTitle = getResources().getString(R.string.share);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/png");

        if (withScreenshot) {
            //Get View Screenshot
            View rootView = getView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            String imgUrl = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "cinemaddict", null);

            if (imgUrl != null) {
                //Share View Screenshot
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
            }
        }
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.i_guessed) + " " + movieCount + " " + getResources().getString(R.string.movies_in) + title + "\r\n" + message);
        Intent activityChooser = Intent.createChooser(sharingIntent, shareTitle);

        // The chooser starts only if some activity can handle the send intent; otherwise nothing
        // visible happens.
        if (sharingIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(activityChooser);
        }
    }

    /**
     * Submits bestResult, not the parameter, and then unlocks only the highest threshold reached.
     * Example: with a best of 30 and a count of 55, bestResult is set to 55, then 55 is submitted
     * and only the 50 achievement is unlocked; a count of 9 unlocks nothing.
     */
    private void unlockMovieAchievement(int moviesCount) {
        LeaderboardUtil.submitScore(getActivity(), bestResult);
        if (moviesCount >= 200) {
            AchievementsUtil.unlockAchievement(requireContext(), R.string.achievement_200_movies_guessed);
        } else if (moviesCount >= 100) {
            AchievementsUtil.unlockAchievement(requireContext(), R.string.achievement_100_movies_guessed);
        } else if (moviesCount >= 50) {
            AchievementsUtil.unlockAchievement(requireContext(), R.string.achievement_50_movies_guessed);
        } else if (moviesCount >= 25) {
            AchievementsUtil.unlockAchievement(requireContext(), R.string.achievement_25_movies_guessed);
        } else if (moviesCount >= 10) {
            AchievementsUtil.unlockAchievement(requireContext(), R.string.achievement_10_movies_guessed);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 8889 is handled, and the first WRITE_EXTERNAL_STORAGE entry decides
        // the outcome. If granted, the share runs with a screenshot. If denied, the permission is
        // requested again with the same code, so the next answer also comes back here.
        if (requestCode == 8889) {
            for (int i = 0; i < permissions.length; i++) {
                final String permission = permissions[i];
                final int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        share(true);
                        return;
                    } else {
                        String[] WRITE_PERMS = {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        };
                        requestPermissions(WRITE_PERMS, 8889);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is non-null only when the fragment was built through newInstance.
        movieCount = getArguments().getInt("count");
        bestResult = SharedPrefsHelper.readInt(getActivity(), "BestResult", 0);
        result = getArguments().getInt("result");
        moviePosition = getArguments().getInt("moviePosition");

        Log.d("App", "OnCreateView");
        View v = inflater.inflate(R.layout.result_dialog_fragment, container, false);
        TextView bestResultTV = v.findViewById(R.id.bestResultTV);
        TextView currentResultTV = v.findViewById(R.id.currentResultTV);
        TextView titleTV = v.findViewById(R.id.titleTV);
        TextView oldBestTV = v.findViewById(R.id.oldBestTV);
        TextView movieTitleTextView = v.findViewById(R.id.movieTitleTextView);
        ImageView iv = v.findViewById(R.id.imageView);
        ImageView ivMovie = v.findViewById(R.id.imageViewContent);

        bestResultTV.setText(String.valueOf(bestResult));
        currentResultTV.setText(String.valueOf(movieCount));

        // Result 2 also swaps in the happy icon. Values outside 0 to 3 keep the layout's default
        // title and icon.
        switch (result) {
            case 0: {
                titleTV.setText(R.string.title_wong);
                break;
            }
            case 1: {
                titleTV.setText(R.string.title_end_time);
                break;
            }
            case 3: {
                titleTV.setText(R.string.title_end);
                break;
            }

            case 2: {

                iv.setImageResource(R.drawable.emoticon_happy2);
                titleTV.setText(R.string.title_win);
                break;
            }
        }
        // moviePosition must be a valid index of the films array, or this throws
        // ArrayIndexOutOfBoundsException.
        movieTitleTextView.setText(getResources().getStringArray(R.array.films)[moviePosition]);

        try {
            // The file name comes from the position, for example "12.tkm" for position 12. Any
            // failure is only printed, which leaves ivMovie as it was inflated.
            ivMovie.setImageBitmap(ImageLoader.loadBitmap(requireContext(), moviePosition + ".tkm"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The comparison is strict, so equalling the best saves nothing. A new best overrides the
        // title set by the switch above.
        if (movieCount > bestResult) {
            bestResult = movieCount;
            SharedPrefsHelper.writeInt(getActivity(), "BestResult", bestResult);
            oldBestTV.setText(R.string.previous_score);
            iv.setImageResource(R.drawable.emoticon_happy2);
            titleTV.setText(R.string.title_new_best_result);

            unlockMovieAchievement(movieCount);
        }

        ImageButton btnHome = v.findViewById(R.id.btnHome);
        ImageButton btnReplay = v.findViewById(R.id.btnReplay);
        ImageButton btnShare = v.findViewById(R.id.btnShare);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainMenu();
            }
        });

        // The host activity must be a MainActivity, or the cast inside throws ClassCastException.
        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideSystemUi();
                startGame();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing from the button never includes a screenshot and asks for no permission.
                share(false);
            }
        });
        return v;
    }
}
