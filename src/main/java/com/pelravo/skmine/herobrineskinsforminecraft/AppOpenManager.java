/*
 * Loads an app-open ad and shows it, then moves on to MainActivity. fetchAd requests an ad in the
 * activity's current orientation; when it loads for a LoadActivity that is not finishing, it calls
 * showAdIfAvailable, which shows the ad. When the ad is closed or fails to show, showAdIfAvailable
 * calls loadAdaptiveBanner on the activity and starts MainActivity; if loading fails, MainActivity
 * is started directly. The loaded ad is held in appOpenAd, and the static isShowingAd flag blocks
 * both showing and fetching until destroyAds clears it.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager {

    private final MyApp myApplication;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Static, so every instance shares it; it is set when an ad is shown and cleared only in
     * destroyAds.
     */
    private static boolean isShowingAd = false;
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String LOG_TAG = "AppOpenManager";

    public AppOpenManager(MyApp myApplication) {
        this.myApplication = myApplication;
    }

    public void showAdIfAvailable(@NonNull final Activity activity) {
        // With an ad held, it is shown; without one, a fetch starts, and the fetch calls back into
        // this method once it loads.
        if (!isShowingAd && isAdAvailable()) {
            // These callbacks cast the activity to LoadActivity, so any activity passed here when
            // an ad is held must be one.
            FullScreenContentCallback fullScreenContentCallback =new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dropping the ad makes isAdAvailable false, so each loaded ad is shown only
                    // once.
                    appOpenAd = null;
                    ((LoadActivity) activity).loadAdaptiveBanner();
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ((LoadActivity) activity).loadAdaptiveBanner();
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(activity);
            // Set right after show() rather than waiting for the callback, so a second call in the
            // meantime does neither a show nor a fetch.
            isShowingAd = true;
        } else if(!isShowingAd) {
            fetchAd(activity);
        }
    }

    public void fetchAd(Activity activity) {
        // A held ad is never replaced by a new request.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Shows the ad at once only for a LoadActivity that is still running; for
                        // other activities the ad is kept for a later call.
                        if(activity instanceof LoadActivity){
                            if(!activity.isFinishing()){
                                showAdIfAvailable(activity);
                            }

                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load still moves on to MainActivity, so the loading screen is
                        // not left waiting.
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }
                };
        AdRequest request = MyConfig.getAds(myApplication.getApplicationContext());
        int orientation = activity.getResources().getConfiguration().orientation;
        // Requests the ad in the same orientation the activity is showing.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppOpenAd.load(myApplication, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            AppOpenAd.load(myApplication, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
        }

    }
    public boolean isAdAvailable() {
        return (appOpenAd != null);
    }

    public void destroyAds(){
        // Clears the shared flag and drops any held ad, so the next showAdIfAvailable starts a new
        // fetch.
        isShowingAd = false;
        if(appOpenAd!=null){
            appOpenAd = null;
        }
    }
}
