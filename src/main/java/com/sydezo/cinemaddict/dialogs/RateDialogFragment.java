/*
 * Builds a rate-the-app prompt as an AlertDialog that holds an inflated RatingBar view and three
 * buttons. The positive button opens this app's store listing through a market: URI, falling back
 * to the web listing when nothing handles that scheme, and then stores false under "ShouldOpen".
 * The negative button stores the same flag without opening anything. The neutral button only
 * dismisses and leaves the preference as it was.
 */
package com.sydezo.cinemaddict.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sydezo.cinemaddict.R;
import com.sydezo.cinemaddict.SharedPrefsHelper;

public class RateDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getActivity() must be non-null here, so the dialog can only be built while the fragment
        // is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createRatingView());

        builder.setPositiveButton(R.string.btn_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // ActivityNotFoundException from the market: intent means no installed app
                    // handles that scheme, so the same package id is opened as an http web URL
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Reached only after one of the two launches returns normally; the flag is then
                // stored the same way as for the negative button.
                SharedPrefsHelper.writeBoolean(getActivity(), "ShouldOpen", false);
                RateDialogFragment.this.dismiss();
            }
        });
        builder.setNegativeButton(R.string.btn_not_asking, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPrefsHelper.writeBoolean(getActivity(), "ShouldOpen", false);
                RateDialogFragment.this.dismiss();
            }
        });
        builder.setNeutralButton(R.string.btn_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RateDialogFragment.this.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Inflates rate_dialog_fragment with no parent, so no container's layout params apply to its
     * root. The cast assumes the bar's progress drawable is a LayerDrawable with at least three
     * layers, and SRC_ATOP recolours the layer at index 2 with main_color while keeping its shape.
     */
    public View createRatingView() {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflaterAndroid.inflate(R.layout.rate_dialog_fragment, null, false);
        final RatingBar ratingBar = mView.findViewById(R.id.ratingBar);
        LayerDrawable progressDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        progressDrawable.getDrawable(2).setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_ATOP);

        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mView;
    }

    @Override
    public void onDestroyView() {
        // The dismiss listener is cleared only when a dialog exists and the fragment is still
        // attached, and before the superclass tears the view down.
        if (getDialog() != null && isAdded())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }
}
