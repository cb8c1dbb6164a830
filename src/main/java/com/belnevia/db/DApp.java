/*
 * Application subclass that releases the database through DBManager.destroy when onTerminate is
 * called.
 */
package com.belnevia.db;

import android.app.Application;

public class DApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        DBManager.destroy();
        super.onTerminate();
    }

}
