/*
 * Keeps a static reference to the running Application, set in onCreate, and serves string values
 * from the remote config object assigned to it.
 */
package com.welvorix.kissvpntutbovpn.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Set by SplashActivity before each fetch.
     */
    public FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * This is null until Application.onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * It reads straight from remoteConfig, so that field must be assigned before this is called.
     */
    public String getConfigString(Context context, String key) {
        return remoteConfig.getString(key);
    }

    public void onRemoteConfigFetched() {
        Log.i("CUSTAD", "Remote config fetched");
    }
}
