/*
 * Shows a one-button dialog whose action installs a skin pack for the position and name stored in
 * the fragment arguments by newInstance. install looks up the activity-scoped RewModel. If that
 * model holds a loaded RewardedAd, the ad is shown and the pack is created only once the user
 * earns the reward. Otherwise the pack is created at once.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pelravo.skmine.herobrineskinsforminecraft.share.InstallSkinPackToMine;
import com.pelravo.skmine.herobrineskinsforminecraft.viewm.RewModel;

/** Dialog that installs a skin as a pack, after a rewarded ad when one is loaded. */
public class ExportFragment extends DialogFragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_NAME = "name";

    /**
     * Arguments go through a Bundle so the position and name survive the system recreating the
     * fragment.
     */
    public static ExportFragment newInstance(int position, String name) {
        ExportFragment fragment = new ExportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.export_to)
                .setPositiveButton(R.string.install_skin, (dialog, which) -> install())
                .create();
    }

    public void install() {
        // Without arguments, position falls back to 0 and name to null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int position = args.getInt(ARG_POSITION);
        String name = args.getString(ARG_NAME);
        // The application context is taken now because the reward callback can run after this
        // dialog is dismissed and detached, when requireContext would throw.
        Context appContext = requireContext().getApplicationContext();
        RewModel rew = new ViewModelProvider(requireActivity()).get(RewModel.class);
        RewardedAd ad = rew.getRewardedAd().getValue();
        if (ad != null) {
            rew.resetRewardedAds();
            // createPack runs only in the reward callback, so an ad closed before the reward is
            // earned installs nothing.
            ad.show(requireActivity(), rewardItem -> InstallSkinPackToMine.createPack(appContext, position, name));
        } else {
            InstallSkinPackToMine.createPack(appContext, position, name);
        }
    }
}
