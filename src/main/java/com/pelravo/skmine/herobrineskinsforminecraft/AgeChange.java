/*
 * Shows a dialog that cannot be cancelled and has no title bar, where the user sets an age on a
 * seek bar, must tick a privacy policy check box, and for some ages and regions picks a yes/no
 * consent option. onCreateView reads the saved age, consent and policy flags from MyApp's shared
 * preferences and uses them to preset the widgets. Every seek bar move runs setAgeImage, which
 * swaps the picture and shows or hides the consent block. The next button checks the input in a
 * fixed order before accept stores the values, posts a ShowAds event and closes the dialog.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.ads.consent.ConsentInformation;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ShowAds;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class AgeChange extends DialogFragment {

    SeekBar ageNumber = null;
    /**
     * Age currently shown, kept in step with the seek bar by setAgeImage; 0 is the saved default
     * and counts as "not set", which the next button rejects.
     */
    int userAge = 0;
    TextView agecount;
    ImageView ageImage;
    AppCompatButton next;
    LinearLayout linearLayout;
    TextView privatePol;
    RadioGroup radioGroup;
    SharedPreferences preferences;
    CheckBox checkBox;
    /**
     * Saved default is true; before accept writes it back, it is replaced either by the radio
     * choice or by the age rule.
     */
    boolean consent;
    boolean ppchecked;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title on the dialog itself; onCreate also asks for a style without a
        // title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog2);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Back presses and outside taps cannot close the dialog, so accept is the only way it is
        // dismissed.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agechange, container, false);
        userAge = MyApp.getSharedPreferences().getInt("user_age", 0);
        consent = MyApp.getSharedPreferences().getBoolean("consent", true);
        ppchecked = MyApp.getSharedPreferences().getBoolean("private_policy", false);
        linearLayout = view.findViewById(R.id.consent_layout);
        ageImage = view.findViewById(R.id.age_image);
        privatePol = view.findViewById(R.id.textView7);
        radioGroup = view.findViewById(R.id.radioGroup);
        // A radio button is checked in advance only for a saved age of 13 or more, the only range
        // where setAgeImage can show the consent block; for younger ages none is checked.
        if(userAge>=13){
            if(consent){
                radioGroup.check(R.id.radioButton);
            }
            else{
                radioGroup.check(R.id.radioButton2);
            }
        }
        privatePol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/pp/privacy_policy_en.html"));
                startActivity(browserIntent);
            }
        });
        checkBox = view.findViewById(R.id.checkBox);
        // Restores the saved acceptance, so a returning user does not have to tick the box again.
        checkBox.setChecked(ppchecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ppchecked = isChecked;
            }
        });
        ageNumber = view.findViewById(R.id.age_seekbar);
        ageNumber.setProgress(userAge);
        agecount = view.findViewById(R.id.textView6);
        // setProgress above runs before any listener is attached, so the first picture and text
        // are set here; agecount must already be found because setAgeImage writes to it.
        setAgeImage(userAge);
        next = view.findViewById(R.id.nextbutton);
        ageNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setAgeImage(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: age 0 fails first, then an unticked box, and only then is
                // consent decided. For example, progress 10 with the box ticked leaves the block
                // hidden, so the last branch sets consent to false.
                if (ageNumber.getProgress() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.error);
                    Toast.makeText(getContext(), getResources().getString(R.string.setagetext), Toast.LENGTH_SHORT).show();
                    ageNumber.startAnimation(shake);
                }
                else if(!checkBox.isChecked()){
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.error);
                    Toast.makeText(getContext(), getResources().getString(R.string.ppageenotif), Toast.LENGTH_SHORT).show();
                    checkBox.startAnimation(shake);
                }
                else if(linearLayout.getVisibility()!=View.GONE){
                    if(radioGroup.getCheckedRadioButtonId() == R.id.radioButton){
                        consent = true;
                        accept();
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.radioButton2){
                        consent = false;
                        accept();
                    }
                    else {
                        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.error);
                        linearLayout.startAnimation(shake);
                    }
                }
                else{
                    // When the block is hidden, ages up to 12 always get consent false, and ages
                    // 13+ (hidden because they are outside the EEA) get true.
                    if(ageNumber.getProgress()<=12){
                        consent = false;
                        accept();
                    }
                    else{
                        consent = true;
                        accept();
                    }
                }
            }
        });
        return view;
    }
    private void accept(){
        int age = ageNumber.getProgress();
        boolean cpolicy = checkBox.isChecked();
        // Age comes from the seek bar and acceptance from the box itself, not from the mirrored
        // fields; apply() writes the values in the background.
        MyApp.getSharedPreferences().edit().putInt("user_age",age).putBoolean("private_policy",cpolicy).putBoolean("consent",consent).apply();
        EventBus.getDefault().post(new ShowAds(1));
        dismiss();
    }

    // Shows the age picture and, for users 13+ in the EEA (or unknown location), the consent choice
    private void setAgeImage(int progress){
        // Keeps userAge equal to the seek bar so it matches what is displayed.
        userAge = progress;
        // 18 is shown as "18+" with its own picture; it falls in none of the ranges below, so the
        // visibility set here stays in place.
        if(progress==18){
            agecount.setText("18+");
            if (!ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
            Picasso.get().load(R.drawable.g5).into(ageImage);
        }
        else {
            agecount.setText(String.valueOf(progress));
        }
        // Ranges 0–2, 3–6 and 7–12 each get a picture and always hide the consent block; only
        // 13–17 can show it. For example, 15 inside the EEA shows g4 with the block visible, while
        // any other value only updates the text.
        if( userAge>=0 && userAge<3){
            linearLayout.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.g1).into(ageImage);
        }
        else if (userAge>=3 && userAge<7){
            linearLayout.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.g2).into(ageImage);
        }
        else if(userAge>=7 && userAge<13){
        linearLayout.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.g3).into(ageImage);
        }
        else if(userAge>=13 && userAge<=17){
            if (!ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
            Picasso.get().load(R.drawable.g4).into(ageImage);
        }
    }
}
