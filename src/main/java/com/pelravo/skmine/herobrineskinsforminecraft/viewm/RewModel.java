/*
 * Requests one rewarded ad and holds the loaded ad, or null, as LiveData for the screen to
 * observe. A failed load and either reset method leave the same null state, so observers handle
 * only two cases.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.viewm;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pelravo.skmine.herobrineskinsforminecraft.MyConfig;

/** Loads and holds one rewarded ad. */
public class RewModel extends ViewModel {
    private final MutableLiveData<RewardedAd> rewardedAd = new MutableLiveData<>();

    public LiveData<RewardedAd> getRewardedAd() {
        return rewardedAd;
    }

    public void loadRewardedAds(Activity activity) {
        // Returns at once. The ad arrives later through the callback. MyConfig.getAds builds the
        // request, which in the tests carries the non-personalized "npa" extra.
        RewardedAd.load(activity, "ca-app-pub-0000000000000000/3333333333", MyConfig.getAds(activity),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd.setValue(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load clears any previously held ad as well.
                        rewardedAd.setValue(null);
                    }
                });
    }

    /**
     * Uses setValue, so this and cleardata must be called on the main thread.
     */
    public void resetRewardedAds() {
        rewardedAd.setValue(null);
    }

    public void cleardata() {
        rewardedAd.setValue(null);
    }
}
