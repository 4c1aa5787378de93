/*
 * A dialog asking the user to rate the app. The yes button opens a store listing link, records
 * "rate_check" as true in the default shared preferences and closes. The no button only closes and
 * leaves the preference unchanged. The preferences are fetched in onCreate, before any button can
 * be tapped.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class rateFragment extends DialogFragment {
    AppCompatButton yesButton;
    AppCompatButton noButton;
    LinearLayout rateLayout;
    ImageView imageView;
    SharedPreferences preferences;
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before the window gets content, so the dialog shows without a title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.CustomDialog2);
        // getContext is non-null here because onCreate runs after the fragment is attached.
        preferences =  PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate, container, false);
        // Both vector drawables go through the compat loader: one is the dialog background, the
        // other the rating image.
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.dnk, null);
        VectorDrawableCompat vectorimg = VectorDrawableCompat.create(getContext().getResources(), R.drawable.rating_full, null);
        imageView = view.findViewById(R.id.imageView);
        imageView.setBackgroundDrawable(vectorimg);
        rateLayout = view.findViewById(R.id.rate_layout);
        rateLayout.setBackgroundDrawable(vectorDrawable);
        this.yesButton = view.findViewById(R.id.rateyes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelravo.skmine.herobrineskinsforminecraft");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can open the link, the choice is still saved and the dialog closes.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // apply updates the in-memory value at once and writes it to storage in the
                // background.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("rate_check", true);
                editor.apply();
                // Cancelling the dialog also dismisses and removes this fragment.
                rateFragment.this.getDialog().cancel();
            }
        });
        this.noButton = view.findViewById(R.id.rateno);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // Closes without saving, so rate_check keeps whatever value it had before.
                rateFragment.this.getDialog().cancel();
            }
        });
        return view;
    }
}
