// Stand-in for the mobile ads SDK (not served here): a test ad, no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        deliver(loadCallback, new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(() -> {
            if (listener != null) {
                // The real SDK's RewardItem reports a reward type and amount; this stub's
                // RewardItem has neither.
                listener.onUserEarnedReward(new RewardItem());
            }
        });
    }
}
