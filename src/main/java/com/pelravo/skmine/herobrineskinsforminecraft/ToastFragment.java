/*
 * A small dialog that shows one line of text with either a check icon or an error icon, built
 * through newInstance and added by SearchActivity when a ToastEvent arrives. onCreate reads the
 * arguments, onCreateView fills the layout from them, and the exit button cancels the dialog.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ToastFragment extends DialogFragment {
    ImageButton exit;

    TextView textView;
    /**
     * Bundle keys for the message and the icon flag; newInstance and onCreate must use the same
     * pair.
     */
    private static final String ARG_TEXT="param1";
    private static final String ARG_IMG="param2";
    ImageView image;
    private String text;
    private OnFragmentInteractionListener mListener;
    /**
     * True selects the check icon, false the error icon; stays false when no arguments were set.
     */
    boolean img;
    /**
     * Text and flag travel in the arguments Bundle so they survive recreation.
     */
    public static ToastFragment newInstance(final String text,final boolean img) {
        ToastFragment fragment = new ToastFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putBoolean(ARG_IMG, img);
        fragment.setArguments(args);
        return fragment;
    }
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the window gets content, so it is done
        // here, ahead of onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.CustomDialog2);
        // Without arguments, text stays null and the dialog shows empty text with the error icon.
        if (this.getArguments() != null) {
            this.text = this.getArguments().getString(ARG_TEXT);
            this.img=this.getArguments().getBoolean(ARG_IMG);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tostdialog, container, false);
        this.exit = view.findViewById(R.id.exit_button);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // Cancelling the dialog also dismisses this DialogFragment, which removes it.
                ToastFragment.this.getDialog().cancel();
            }
        });
        image = view.findViewById(R.id.imageView2);
        if(img) {
            image.setImageResource(R.drawable.ic_galochka);
        }else{
            image.setImageResource(R.drawable.ic_error);
        }
        textView = view.findViewById(R.id.textView10);
        textView.setText(this.text);
        return view;
    }
    /**
     * Forwards to the listener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (this.mListener != null) {
            this.mListener.onFragmentInteraction(uri);
        }

    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

}
