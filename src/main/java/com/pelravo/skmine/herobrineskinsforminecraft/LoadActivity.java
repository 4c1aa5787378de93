/*
 * Splash screen that reads the stored age and consent flags and starts a consent-status refresh.
 * On first launch it also imports the bundled skin CSV into the database in the background. With
 * no stored age (user_age is 0) it shows the AgeChange dialog. Once an age is known, either from
 * preferences or from a ShowAds event with message 1, maxRatingCheck sets analytics and the global
 * ad request configuration for that age band and then loads ads. The progress bar advances at each
 * stage (5, 10, 15, 20, 25, 30, 35) as a rough trace of how far startup has got.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinDataDao;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ShowAds;
import com.pelravo.skmine.herobrineskinsforminecraft.viewm.RewModel;
import com.yandex.metrica.YandexMetrica;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadActivity extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stored age in years; 0 means no age has been chosen yet, which sends ageFilterChecker to the
     * age dialog instead of the ad setup.
     */
    int userAge;
    boolean consent;
    /**
     * Set by loadAdaptiveBanner and written to the saved state under adaptive_ads in
     * onSaveInstanceState.
     */
    boolean needShowAdaptive;
    RewModel rew;
    String[] testDevices;
    ProgressBar progressBarload;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBarload=findViewById(R.id.progressBar7);
        progressBarload.setVisibility(View.VISIBLE);
        progressBarload.setProgress(5);
        // Must run before ageFilterChecker, which branches on the userAge this fills in; if MyApp
        // returns no preferences, userAge stays 0 and the age dialog is shown.
        getSharedAgeConsent();
        // Requests write access through PermissionManager only when it is not already granted;
        // startup carries on without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionManager.writeExternalPermission(LoadActivity.this);
        }
        // Loaded before ageFilterChecker because every age band in maxRatingCheck passes testDevices
        // to Arrays.asList.
        testDevices=getResources().getStringArray(R.array.test_devices);
        checkForConsent();
        // first_launch2 defaults to true, so a fresh install imports the CSV. AsyncRead clears it
        // only after the rows are inserted, so a launch that ends before the insert imports again
        // next time. Both branches then run ageFilterChecker while the import is still in
        // progress.
        if(MyApp.getSharedPreferences().getBoolean("first_launch2",true)){
            progressBarload.setProgress(20);
            new AsyncRead().execute();
            ageFilterChecker(savedInstanceState);
        }else{
            ageFilterChecker(savedInstanceState);
        }
    }

    /**
     * With no stored age it adds the AgeChange dialog, but only when none of the rating, age or
     * skins dialogs is already attached, so recreation does not stack a second copy.
     * commitAllowingStateLoss lets the add go through even after state has been saved. With a
     * stored age it goes straight to maxRatingCheck.
     */
    private void ageFilterChecker(Bundle savedInstanceState){
        if(userAge==0) {
            if (getSupportFragmentManager().findFragmentByTag("rate_fragment") == null &&
                    getSupportFragmentManager().findFragmentByTag("age_change") == null &&
                    getSupportFragmentManager().findFragmentByTag("skins_fragment") == null) {
                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.add(new AgeChange(),"age_change");
                transaction.commitAllowingStateLoss();
            }
        }else{
            maxRatingCheck(userAge);
        }
    }

    /**
     * Reads user_age (default 0) and consent (default true) and moves the bar to 10; the whole
     * step is skipped if MyApp returns no preferences.
     */
    private void getSharedAgeConsent(){
        if(MyApp.getSharedPreferences()!=null){
            userAge=MyApp.getSharedPreferences().getInt("user_age",0);
            consent=MyApp.getSharedPreferences().getBoolean("consent",true);
            progressBarload.setProgress(10);
        }
    }

    /**
     * Message 1 marks that an age has been chosen: it rereads user_age from preferences, not the
     * userAge field read at creation, and runs the age-band setup. Other message values are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowAds event) {
        if(event.message==1){
            maxRatingCheck(MyApp.getSharedPreferences().getInt("user_age",0));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so a ShowAds event posted while this activity is stopped
        // is not delivered here; it is not sticky and is not replayed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("adaptive_ads",needShowAdaptive);
    }

    /**
     * Starts an asynchronous consent-status refresh. Both callbacks are empty, so its result does
     * not change which ads are shown, and the bar moves to 15 as soon as the request is sent.
     */
    private void checkForConsent(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
        progressBarload.setProgress(15);
    }
    /**
     * Sets the consent status before loadAds so it is already recorded when ad loading starts.
     */
    private void showNonPersonalizedAds(){
        ConsentInformation.getInstance(this).
                setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        loadAds();
        progressBarload.setProgress(30);
    }
    private void showPersonalizedAds(){
        ConsentInformation.getInstance(this).
                setConsentStatus(ConsentStatus.PERSONALIZED);
        loadAds();
        progressBarload.setProgress(30);
    }
    /**
     * Picks settings by age band. Ages 1 to 6 and 7 to 12 turn off Yandex location and statistics
     * and Firebase collection, tag requests as child-directed and under age of consent, cap
     * content at G or PG, and always use non-personalized ads. Ages 13 and over keep analytics on
     * and choose personalized ads from the stored consent flag. An age of 0 or below matches no
     * band, so nothing is configured and no ads load.
     */
    public void maxRatingCheck(int age){
        progressBarload.setProgress(25);
        if(age>0 & age<7){
            //0+
            YandexMetrica.setLocationTracking(false);
            YandexMetrica.setStatisticsSending(getApplicationContext(),false);
            FirebaseAnalytics.getInstance(LoadActivity.this).setAnalyticsCollectionEnabled(false);

            // toBuilder starts from the current global configuration, so any field not set here
            // keeps the value from earlier calls.
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .setTestDeviceIds(Arrays.asList(testDevices)).build());
            ConsentInformation.getInstance(this).setTagForUnderAgeOfConsent(true);

            showNonPersonalizedAds();
        }else if(age>=7 & age<13){
            YandexMetrica.setLocationTracking(false);
            YandexMetrica.setStatisticsSending(getApplicationContext(),false);
            FirebaseAnalytics.getInstance(LoadActivity.this).setAnalyticsCollectionEnabled(false);

            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
                    .setTestDeviceIds(Arrays.asList(testDevices)).build());
            ConsentInformation.getInstance(this).setTagForUnderAgeOfConsent(true);

            showNonPersonalizedAds();
        }else if(age>=13 & age<16){
            //13+
            YandexMetrica.setLocationTracking(true);
            YandexMetrica.setStatisticsSending(getApplicationContext(),true);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoadActivity.this);

            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                            .setTestDeviceIds(Arrays.asList(testDevices)).build());

            // Default false here: a 13 to 15 year old with no stored choice gets non-personalized
            // ads. Example: age 14 and no consent key gives a T cap and non-personalized ads.
            if(MyApp.getSharedPreferences().getBoolean("consent",false)){
                showPersonalizedAds();
            }else{
                showNonPersonalizedAds();
            }
        }else if(age>=16){
            //16+
            YandexMetrica.setLocationTracking(true);
            YandexMetrica.setStatisticsSending(getApplicationContext(),true);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoadActivity.this);

            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                    .setTestDeviceIds(Arrays.asList(testDevices)).build());

            // Default true here, unlike the 13+ band: a user aged 16 or over with no stored choice
            // gets personalized ads under the MA cap.
            if(MyApp.getSharedPreferences().getBoolean("consent",true)){
                showPersonalizedAds();
            }else{
                showNonPersonalizedAds();
            }
        }
    }

    /**
     * Shows an app-open ad if MyApp has one ready, then gets the RewModel scoped to this activity,
     * clears it and starts loading rewarded ads. Runs once for each maxRatingCheck call that
     * matches an age band.
     */
    public void loadAds(){
        MyApp.getOpenAds().showAdIfAvailable(this);
        rew=new ViewModelProvider(LoadActivity.this).get(RewModel.class);
        rew.cleardata();
        rew.loadRewardedAds(LoadActivity.this);
        progressBarload.setProgress(35);
    }

    /**
     * Only sets the flag and the bar; no banner is loaded here.
     */
    public void loadAdaptiveBanner(){
        needShowAdaptive=true;
        progressBarload.setProgress(50);
    }

    /**
     * Imports pelravo_skinpack.csv into the skin table.
     */
    public class AsyncRead extends AsyncTask<Void, Void, ArrayList<SkinData>>{
        /**
         * Obtained in onPreExecute on the main thread and used in onPostExecute for the insert.
         */
        private SkinDataDao dataDao;
        ArrayList<SkinData> dataList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dataDao=MyApp.getDaoSession().getSkinDataDao();
        }

        @Override
        protected ArrayList<SkinData> doInBackground(Void... voids) {
            // Each CSV line becomes one SkinData whose id counts from 0 in file order, filled from
            // the first three comma-separated values, with the remaining counters 0 and flags
            // false. Example: the third line gets id 2.
            dataList=new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("pelravo_skinpack.csv")))) {
                String mLine;
                Long i=0L;
                while ((mLine = reader.readLine()) != null) {
                    // Each line needs at least three comma-separated values, and no value may
                    // itself contain a comma.
                    String[]array=mLine.split(",");
                    SkinData skin=new SkinData(i,array[0],array[1],array[2],0,0,false,false);
                    dataList.add(skin);
                    i++;
                }
            } catch (IOException e) {
                //log the exception
                e.printStackTrace();
            }
            // After a read error the rows parsed before it are still returned, so a partial list
            // can be inserted.
            return dataList;
        }

        @Override
        protected void onPostExecute(ArrayList<SkinData> dat) {
            super.onPostExecute(dat);
            if(dat!=null){
                // insertInTx writes all rows in one transaction on the main thread; only after it
                // does first_launch2 become false, so the import is not repeated.
                dataDao.insertInTx(dat);
                MyApp.getSharedPreferences().edit().putBoolean("first_launch2",false).apply();
            }
        }
    }
}
