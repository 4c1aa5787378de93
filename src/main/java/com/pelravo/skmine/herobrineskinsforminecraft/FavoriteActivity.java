/*
 * Lists every skin row whose IS_LIKE flag is true in a grid, reusing the search layout with its ad
 * container and progress bar hidden. Tapping an item adds a PreviewFragment for that skin's id
 * unless one tagged skins_fragment is already present, so only one preview opens at a time. While
 * the activity is started it receives two sticky events. UpdateFavorites re-queries the database
 * and hands the new list to the adapter. ToastEvent shows a single ToastFragment and is then
 * removed so it does not replay.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinDataDao;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ToastEvent;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.UpdateFavorites;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/** Grid of the liked skins; tapping one opens its preview. */
public class FavoriteActivity extends AppCompatActivity implements PreviewFragment.OnFragmentInteractionListener {
    /**
     * Replaced, not mutated, by loadFavorites, so readers must go through the field and the
     * adapter must be given each new list.
     */
    private ArrayList<SkinData> mData = new ArrayList<>();
    private RecyclerViewAdapter gridadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.favorites);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.ad_view_container).setVisibility(View.GONE);
        findViewById(R.id.progressBar2).setVisibility(View.GONE);

        RecyclerView gv = findViewById(R.id.gv);
        // Four columns in landscape, two in any other orientation.
        int gcount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
        gv.setLayoutManager(new GridLayoutManager(this, gcount));
        // Must run before the adapter is built: loadFavorites assigns a new list, and an adapter
        // built first would keep the old empty one.
        loadFavorites();
        gridadapter = new RecyclerViewAdapter(this, mData);
        gv.setAdapter(gridadapter);
        gv.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), gv,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        FragmentManager fm = getSupportFragmentManager();
                        // The tag check stops a second tap from stacking another preview on top of
                        // the first.
                        if (fm.findFragmentByTag("skins_fragment") == null) {
                            fm.beginTransaction()
                                    .add(PreviewFragment.newInstance(mData.get(position).getId().intValue()), "skins_fragment")
                                    .commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
    }

    private void loadFavorites() {
        mData = new ArrayList<>(MyApp.getDaoSession().getSkinDataDao().queryBuilder()
                .where(SkinDataDao.Properties.IsLike.eq(true)).list());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; sticky events posted in between are
        // delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateFavorites event) {
        // Other codes are ignored. The sticky event is not removed here, so each onStart delivers
        // the last one again and reloads the list.
        if (event.message == 1) {
            loadFavorites();
            gridadapter.setItems(mData);
            gridadapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToastEvent event) {
        // A null text is ignored, and the sticky event is then kept.
        if (event.data != null) {
            if (getSupportFragmentManager().findFragmentByTag("toast_fragment") == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(ToastFragment.newInstance(event.data, event.imgStat), "toast_fragment")
                        .commitAllowingStateLoss();
            }
            // Removed even when a toast fragment is already showing, so a duplicate is dropped
            // rather than queued.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
