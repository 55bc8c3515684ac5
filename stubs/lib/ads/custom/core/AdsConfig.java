package lib.ads.custom.core;

import android.util.Log;

/**
 * Stand-in for the ad library's config: its flags, its keys and its log.
 */
public class AdsConfig {
    public static final String LOG_TAG = "CUSTAD";
    /**
     * The remote config key of the splash interval in milliseconds.
     */
    public static final String SPLASH_Interval = "splash_interval";
    public static final String SPLASH_INT = "splash_interstitial";

    public static boolean isRemoteConfigSuccess;
    public static boolean isFetching;
    public static boolean refreshAloGame;

    public static void log(String message) {
        Log.d(LOG_TAG, message);
    }
}
