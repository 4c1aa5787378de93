/*
 * Opens the skins-db database and an AppOpenManager once, when the process starts, and exposes
 * them and the default preferences through static getters. The statics are null until onCreate has
 * run, so nothing may read them before the Application is created.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelravo.skmine.herobrineskinsforminecraft.database.DaoMaster;
import com.pelravo.skmine.herobrineskinsforminecraft.database.DaoSession;

import org.greenrobot.greendao.database.Database;

/** Application holding the shared preferences, the database session and the app-open ad manager. */
public class MyApp extends Application {
    static MyApp instance;
    private static DaoSession daoSession;
    private static AppOpenManager openAds;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "skins-db");
        // On a new database file this triggers OpenHelper.onCreate, which creates the SKIN_DATA
        // table.
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        openAds = new AppOpenManager(this);
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static AppOpenManager getOpenAds() {
        return openAds;
    }
}
