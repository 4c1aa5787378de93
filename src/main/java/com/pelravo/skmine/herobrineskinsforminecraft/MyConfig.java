/*
 * Builds each AdMob request from the consent status that the consent SDK has stored for the given
 * context.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/** Builds ad requests, marking them non-personalized when the stored consent says so. */
public class MyConfig {

    public static AdRequest getAds(Context context) {
        // Only NON_PERSONALIZED adds the extras; every other status, unknown included, gets a
        // plain request.
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            // The npa extra set to 1 asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            return new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return new AdRequest.Builder().build();
    }
}
