/*
 * Shows a grid of skins that narrows as the user types in the toolbar search field, alongside a
 * banner ad and an interstitial ad. onCreate sets up the grid, the tap handler and the
 * SearchViewModel observer, whose lists replace both mData and the adapter items.
 * onCreateOptionsMenu then attaches the search field, which passes each non-empty query to
 * handleSearch. The last query survives recreation in mTextSearch. EventBus subscriptions run only
 * between onStart and onStop, and tapping a skin adds a PreviewFragment while counting taps to
 * pace interstitials.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinDataDao;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ToastEvent;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.UpdateFavorites;
import com.pelravo.skmine.herobrineskinsforminecraft.viewm.SearchViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends AppCompatActivity implements PreviewFragment.OnFragmentInteractionListener {
    DrawerLayout drawerLayout;
    ProgressBar progressBar;
    SearchViewModel searchViewModel;
    /**
     * Number of grid taps so far; starts at 0 and decides when the interstitial is shown.
     */
    int countAd;
    /**
     * Holds the list last delivered by the view model, so a tapped position maps to the same
     * SkinData the adapter shows; empty until the first delivery.
     */
    ArrayList<SkinData> mData = new ArrayList();
    RecyclerViewAdapter gridadapter;
    /**
     * Latest non-empty query; saved under "search" and written back into the field after
     * recreation.
     */
    private String mTextSearch;
    private SkinDataDao mDatabase;
    private SearchView searchView;
    RecyclerView gv;
    private AdView mAdView;
    private FrameLayout adContainerView;
    Toolbar toolbar;
    /**
     * Null until a load succeeds, and null again after the ad is dismissed or fails to show or
     * load.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchActivity.this.onBackPressed();
            }
        });


adContainerView = findViewById(R.id.ad_view_container);

        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adContainerView.addView(mAdView);
        // Stays hidden until the banner's onAdLoaded makes it visible, so no empty strip shows
        // when no ad arrives.
        adContainerView.setVisibility(View.GONE);

// Load the adaptive ad.
        showAds();

        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getApplicationContext().getResources(), R.drawable.aaasa, null);
        drawerLayout = findViewById(R.id.relat222);
        drawerLayout.setBackgroundDrawable(vectorDrawable);
        mDatabase = MyApp.getDaoSession().getSkinDataDao();
        gv = findViewById(R.id.gv);
        progressBar = findViewById(R.id.progressBar2);



int gcount;
// Four columns in landscape, two in any other orientation.
if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
    gcount=4;
}else{
    gcount=2;
}
        gv.setLayoutManager(new GridLayoutManager(this, gcount));

        // Starts with no items; the observer below supplies the list once the view model posts it.
        gridadapter=new RecyclerViewAdapter(this,null);
        // Only the query is restored here; it goes back into the field in onCreateOptionsMenu,
        // because the search view does not exist yet.
        if( savedInstanceState!=null)
        {
            mTextSearch=savedInstanceState.getString("search");
        }


        gv.setAdapter(gridadapter);


gv.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), gv, new RecyclerItemClickListener.OnItemClickListener() {
    @Override public void onItemClick(View view, int position) {
        // A preview is added only if none tagged "skins_fragment" is present, so repeated taps do
        // not stack previews.
        if (getSupportFragmentManager().findFragmentByTag("skins_fragment") == null) {
            FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();

            // The position indexes mData, the same list handed to the adapter, so it matches the
            // tapped cell.
            PreviewFragment fragment = PreviewFragment.newInstance(mData.get(position).getId().intValue()) ;
            transaction.add(fragment, "skins_fragment");
            // commitAllowingStateLoss lets the add go through even after state was saved, with the
            // risk that the preview is not restored.
            transaction.commitAllowingStateLoss();
        }
        // countAd is read before it is incremented, so with a loaded ad the interstitial shows on
        // the 2nd, 5th, 8th tap and so on: the 2nd tap sees 1, and 1 % 3 == 1.
        if(countAd%3==1) {
            if(mInterstitialAd!=null){
                mInterstitialAd.show(SearchActivity.this);
            }
        }
        countAd++;
    }

    @Override public void onItemLongClick(View view, int position) {
    }
}));

        searchViewModel= new ViewModelProvider(this).get(SearchViewModel.class);

        // The load starts before the observer is attached; LiveData keeps its latest value, so a
        // result that arrives first still reaches the observer when it registers.
        searchViewModel.loadSkins();


        searchViewModel.getMainSkins().observe(this, new Observer<ArrayList<SkinData>>() {
            @Override
            public void onChanged(ArrayList<SkinData> data) {
                // A null delivery is ignored, and the grid and mData stay as they are.
                if(data!=null){
                    mData=data;

                    gridadapter.setItems(mData);
                    gridadapter.notifyDataSetChanged();

                }
            }
        });


    }
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null if the user never typed, in which case no query is restored.
        outState.putString("search",mTextSearch);
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates into the toolbar's own menu rather than into the passed menu.
        toolbar.inflateMenu(R.menu.search_menu);
        MenuItem searchItem =toolbar.getMenu().findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView =  (SearchView) searchItem.getActionView();
            // The field opens already expanded, so the user can type at once.
            searchItem.expandActionView();
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(@NonNull MenuItem item) {
                    // Collapsing the field closes the whole screen; returning false also keeps the
                    // item from collapsing.
                    finish();
                    return false;
                }

                @Override
                public boolean onMenuItemActionExpand(@NonNull MenuItem item) {
                    return false;
                }
            });
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            if (mTextSearch != null){
                // Restored with submit false, and the query listener is attached only afterwards,
                // so this does not call handleSearch.
                searchView.setQuery(mTextSearch,false);
                searchView.clearFocus();

            }


            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                // Empty text is skipped, so clearing the field leaves the last results and the
                // saved query in place.
                if (newText.length() > 0) {
                    mTextSearch=newText;

                    searchViewModel.handleSearch(newText);
                    }
                    return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Empty submits return false, so the SearchView takes its default action.
                        // Non-empty ones only record the query, since typing already ran the
                        // search, and returning true stops the default action.
                        if ( query.length() == 0) return false;
                        mTextSearch=query;

                        return true;
                    }
                });
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Sticky, so a subscriber that registers later still receives this refresh flag.
        EventBus.getDefault().postSticky(new UpdateFavorites(1));
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Refreshes the grid when a favorites change with message 1 arrives; because it is sticky, one
     * posted while this screen was stopped is delivered on the next onStart.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final UpdateFavorites event) {
        if(event.message ==1){
            gridadapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event handling to the time the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ToastEvent event) {
        if (event.data!=null) {
            // Only one toast dialog is added at a time; the event is removed from the sticky store
            // either way, so it is not shown again on the next registration.
            if (getSupportFragmentManager().findFragmentByTag("toast_fragment") == null) {
                FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
                ToastFragment fragment = ToastFragment.newInstance(event.data, event.imgStat) ;
                transaction.add(fragment, "toast_fragment");
                transaction.commitAllowingStateLoss();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    private void showAds(){
        // The size has to be set on the view before loadAd is called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);



        mAdView.loadAd(MyConfig.getAds(this));

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the banner container once an ad has loaded.
               adContainerView.setVisibility(View.VISIBLE);
            }
        });

        // Loaded together with the banner so that an ad is ready when the tap counter calls for
        // it.
        loadInterstitialAd();
    }
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units as the adaptive size expects: 1080 px at
        // density 2.625 gives 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void loadInterstitialAd(){
        // Skips the request while an ad is held, so at most one interstitial is loaded at a time.
        if(mInterstitialAd==null) {
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/2222222222",MyConfig.getAds(this),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            if (mInterstitialAd != null) {
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // A dismissed ad cannot be shown again, so it is dropped
                                        // and the next one is requested.
                                        mInterstitialAd = null;
                                        loadInterstitialAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        // A failed show clears the ad without requesting another
                                        // here.
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // No retry is made here, so later taps skip the interstitial.
                            mInterstitialAd = null;
                        }
                    });
        }

    }
}
