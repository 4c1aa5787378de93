/*
 * Hosts the three-tab skin browser: a ViewPager of PageFragment pages, a toolbar menu with a
 * favorites badge, an adaptive banner and an interstitial ad. Skin rows come from the MainView
 * ViewModel's LiveData and are reposted as a sticky TransferSkinData event, so subscribers that
 * register later still receive them. EventBus delivers toast, favorites-count and ShowAds events
 * here only between onStart and onStop; the sticky ones wait until this activity registers again.
 * On creation it also schedules the rating dialog and starts a flexible in-app update through Play
 * Core.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ShowAds;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ToastEvent;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.TransferSkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.UpdateFavorites;
import com.pelravo.skmine.herobrineskinsforminecraft.viewm.MainView;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements PreviewFragment.OnFragmentInteractionListener {
    /**
     * Must match the three titles in getPageTitle; a position outside 0 to 2 gets a null title.
     */
    static final int PAGE_COUNT = 3;
    static final String TAG = "myLogs";
    ViewPager pager;
    PagerAdapter pagerAdapter;
    SharedPreferences preferences;
    ArrayList<SkinData> mData;
    MainView model;
    private InterstitialAd mInterstitialAd;
    private InstallStateUpdatedListener listener;
    Toolbar toolbar;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private MenuItem mFavoritesItem,info;
    private AppUpdateManager appUpdateManager;
    /**
     * Created on the main thread with the activity; onDestroy removes its callbacks so the delayed
     * rating runnable does not fire after the activity is gone.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT <= 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_name);
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        setSupportActionBar(toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adContainerView = findViewById(R.id.ad_view_container);
        // The banner is built in code and added to a hidden container; the AdListener set in
        // loadAds makes the container visible only once an ad has loaded.
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.addView(mAdView);
        adContainerView.setVisibility(View.GONE);
        loadAds();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionManager.writeExternalPermission(MainActivity.this);
        }
        pager = findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Runs on a fresh start, and after recreation when no sticky TransferSkinData survives
        // (the process was killed); otherwise subscribers rely on the one already posted.
        if (savedInstanceState == null || EventBus.getDefault().getStickyEvent(TransferSkinData.class) == null) {
            getDataFromBase();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {}
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected, position = " + position);
            }
        });
        ratingCheckShow();
        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        // When the query succeeds and an update is available, the FLEXIBLE flow starts with
        // request code 25; a failure to send the intent is only printed.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 25);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
        // When the flexible download finishes the update is completed straight away; on INSTALLED
        // the listener removes itself. onDestroy also removes it if it is still set.
        listener = installState -> {
            if (installState.installStatus() == InstallStatus.DOWNLOADED)
                appUpdateManager.completeUpdate();
            else if (installState.installStatus() == InstallStatus.INSTALLED){
                if (appUpdateManager != null){
                    appUpdateManager.unregisterListener(listener);
                }
            }
        };
        appUpdateManager.registerListener(listener);
    }

    /**
     * Until rate_check is true, the rating dialog is offered 40000 ms (40 s) after creation. It
     * appears only if no rating, age or skins dialog is present at that moment.
     */
    private void ratingCheckShow(){
        if(!preferences.getBoolean("rate_check",false)){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getSupportFragmentManager().findFragmentByTag("rate_fragment")==null &&
                            getSupportFragmentManager().findFragmentByTag("age_change")==null &&
                            getSupportFragmentManager().findFragmentByTag("skins_fragment")==null){
                        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                        transaction.add(new rateFragment(),"rate_fragment");
                        transaction.commitAllowingStateLoss();
                    }
                }
            },40000);
        }
    }

    /**
     * Observes the MainView LiveData with this activity as owner, so values arrive only while it
     * is started and stop after it is destroyed. Each non-null list replaces mData with a fresh
     * copy and reposts it through transferData; a null value is ignored and leaves the previous
     * data in place.
     */
    public void getDataFromBase(){
        model= ViewModelProviders.of(this).get(MainView.class);
        Observer<ArrayList<SkinData>> observer=new Observer<ArrayList<SkinData>>() {
            @Override
            public void onChanged(ArrayList<SkinData> skinData) {
                if(skinData!=null){
                    mData =new ArrayList<>();
                    mData.addAll(skinData);
                    transferData();
                }
            }
        };
        model.getData().observe(this,observer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The favorites badge sits on the action_settings item, which opens FavoriteActivity in
        // onOptionsItemSelected.
        mFavoritesItem = menu.findItem(R.id.action_settings);
        info= menu.findItem(R.id.info);
        updateFavorites();
        return true;
    }

    /**
     * The badge count comes from count_favorites in MyApp preferences: 0 passes null so only the
     * icon shows, while 3 shows the number 3. mFavoritesItem is assigned in onCreateOptionsMenu,
     * which calls this once the menu exists.
     */
    public void updateFavorites(){
        int countFav=MyApp.getSharedPreferences().getInt("count_favorites",0);
        if(countFav==0) {
            ActionItemBadge.update(this, mFavoritesItem, ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_24dp_toolbar), ActionItemBadge.BadgeStyles.RED, null);
        }else{
            ActionItemBadge.update(this, mFavoritesItem, ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_24dp_toolbar), ActionItemBadge.BadgeStyles.RED, countFav);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(MainActivity.this,FavoriteActivity.class));
            return true;
        }
        if(id==R.id.search){
            startActivity(new Intent(MainActivity.this,SearchActivity.class));
            return true;
        }
        // Opens the age dialog only when none is already attached, so repeated taps do not stack
        // copies.
        if(id==R.id.age){
            if(getSupportFragmentManager().findFragmentByTag("age_change")==null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(new AgeChange(), "age_change");
                transaction.commitAllowingStateLoss();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sticky, so a toast posted while this activity was stopped is shown on the next onStart. If a
     * toast fragment is already attached the new message is dropped, but the sticky event is still
     * removed so it is not replayed. Events with null data are neither shown nor removed.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToastEvent event) {
        if(event.data!=null) {
            if (getSupportFragmentManager().findFragmentByTag("toast_fragment") == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(ToastFragment.newInstance(event.data, event.imgStat), "toast_fragment");
                transaction.commitAllowingStateLoss();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Only message 1 refreshes the badge and clears the sticky event; other values stay sticky and
     * are delivered again on each registration.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateFavorites event) {
        if(event.message==1) {
            updateFavorites();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
    /**
     * Message 2 shows the loaded interstitial; if none has loaded yet the request is dropped, not
     * queued. Message 1 is handled by LoadActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowAds event) {
        if(event.message==2){
            if(mInterstitialAd!=null){
                mInterstitialAd.show(this);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        getViewModelStore().clear();
        // Removes the pending rating runnable, and below the update listener, so neither calls
        // back into a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        mAdView.destroy();
        if (appUpdateManager != null&&listener!=null) {
            appUpdateManager.unregisterListener(listener);
        }
        super.onDestroy();
    }

    /**
     * FragmentStatePagerAdapter keeps only the fragments near the current page and saves the state
     * of the rest; each page comes from PageFragment.newInstance with its index 0 to 2.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter{
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.girls);
                case 1:
                    return getString(R.string.boys);
                case 2:
                    return getString(R.string.other);
            }
            return null;
        }
    }

    /**
     * Back never returns to an earlier screen: it moves the task to the background and then ends
     * the process.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
    @Override
    public void onFragmentInteraction(Uri uri) {}

    /**
     * postSticky keeps only the latest TransferSkinData, so a subscriber that registers later
     * still gets the current list. Nothing is posted until the first observer delivery sets mData.
     */
    public void transferData(){
       if(mData!=null){
           EventBus.getDefault().postSticky(new TransferSkinData(mData));
       }
    }

    private void loadAds(){
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);
        // Start loading the ad in the background.
        mAdView.loadAd(MyConfig.getAds(this));
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
        loadInterstitialAd();
    }

    /**
     * The adaptive banner needs the width in dp, so the screen width in pixels is divided by the
     * density.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates to whole dp: 1080 px at density 2.75 gives 392.7, so the banner is
        // asked for 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Loads only when no interstitial is held, so a call while an ad is ready does not replace it.
     * After the ad is dismissed the reference is cleared and the next ad is loaded at once, so a
     * later ShowAds message 2 can show again. On a failed show or a failed load the reference is
     * only cleared and nothing here loads another.
     */
    private void loadInterstitialAd(){
        if(mInterstitialAd==null){
            InterstitialAd.load(this,"ca-app-pub-0000000000000000/1111111111", MyConfig.getAds(this), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    if(mInterstitialAd!=null)
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
        }
    }
}
