/*
 * Loads all stored skins once, on a plain background thread, and exposes them as LiveData. The
 * list stays null until the thread posts it.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.viewm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.herobrineskinsforminecraft.MyApp;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;

import java.util.ArrayList;

/** Loads every stored skin once, off the main thread. */
public class MainView extends ViewModel {
    private MutableLiveData<ArrayList<SkinData>> data;

    public LiveData<ArrayList<SkinData>> getData() {
        // Only the first call starts a load. Later calls return the same LiveData, so database
        // changes after that load are not picked up.
        if (data == null) {
            data = new MutableLiveData<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    data.postValue(new ArrayList<>(MyApp.getDaoSession().getSkinDataDao().loadAll()));
                }
            }).start();
        }
        return data;
    }
}
