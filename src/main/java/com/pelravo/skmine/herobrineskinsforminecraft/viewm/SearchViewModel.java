/*
 * Loads every stored skin into a cached list and publishes either that list or a case-insensitive
 * name match as LiveData. Loads and searches share one single-thread executor. allSkins is
 * therefore only touched on that thread, and a search queued after loadSkins sees the loaded list.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.viewm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.herobrineskinsforminecraft.MyApp;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the skins and filters them by name on a background thread. */
public class SearchViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<SkinData>> mainSkins = new MutableLiveData<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Filled once and never refreshed, so skins added or renamed later do not appear in results.
     */
    private ArrayList<SkinData> allSkins;

    public LiveData<ArrayList<SkinData>> getMainSkins() {
        return mainSkins;
    }

    public void loadSkins() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                allSkins = new ArrayList<>(MyApp.getDaoSession().getSkinDataDao().loadAll());
                // Posts a copy, so observers changing the list cannot alter the cached list that
                // searches use.
                mainSkins.postValue(new ArrayList<>(allSkins));
            }
        });
    }

    public void handleSearch(final String text) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A search that runs before any load fills the cache itself.
                if (allSkins == null) {
                    allSkins = new ArrayList<>(MyApp.getDaoSession().getSkinDataDao().loadAll());
                }
                // A null query becomes "", which every named skin contains. With Locale.ROOT,
                // "HERO" matches "Old Herobrine" on any device locale. Skins with a null name
                // never match, not even the empty query.
                String query = text == null ? "" : text.toLowerCase(Locale.ROOT);
                ArrayList<SkinData> result = new ArrayList<>();
                for (SkinData skin : allSkins) {
                    String name = skin.getName();
                    if (name != null && name.toLowerCase(Locale.ROOT).contains(query)) {
                        result.add(skin);
                    }
                }
                mainSkins.postValue(result);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Drops any search still queued once the ViewModel is cleared.
        executor.shutdownNow();
        super.onCleared();
    }
}
