/*
 * Shows a looping fade of four images while remote configuration is fetched, then opens the home
 * screen. Every onResume starts a fetch, and its completion calls loadSplashAd, which reads the
 * splash interval, posts a delayed jump to Home and starts loading an interstitial. The ad
 * listener cancels that delay and either shows the ad or goes Home itself. handler and
 * interstitialAd are shared by loadSplashAd, the ad listener and onDestroy, which clears pending
 * callbacks and the listener.
 */
package com.welvorix.kissvpntutbovpn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.welvorix.kissvpntutbovpn.R;
import com.welvorix.kissvpntutbovpn.application.MyApplication;

import lib.ads.custom.core.AdsConfig;
import lib.ads.custom.core.CustomInterstitial;

public class SplashActivity extends AppCompatActivity {

    public ImageView imageView1,imageView2,imageView3,imageView4;

    public Animation firstAnimation,secondAnimation,thirdAnimation,fourthAnimation;
    /**
     * Holds the pending delayed goToHome; loadSplashAd replaces it on each call, and the ad
     * callbacks cancel through it.
     */
    public Handler handler;
    public CustomInterstitial interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Full-screen flags hide the status bar for the splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        initAnimations();
    }

    @Override
    public void onDestroy() {
        // Dropping the posted runnable keeps the timeout from starting Home after this activity is
        // gone, and clearing the listener stops late ad callbacks from reaching it.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) interstitialAd.setListener(null);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("CUSTAD","Splashscreen onresume");
        // The fetch runs on every resume, not just on create, so returning to this screen starts
        // another fetch and another ad load.
        fetchRemoteConfig();
    }

    /**
     * Success sets isRemoteConfigSuccess true and isFetching false, and failure sets the reverse.
     * Both paths still load the splash ad, so a failed fetch reaches Home using the saved or
     * default interval.
     */
    private void onConfigFetched(@NonNull Task<Boolean> task) {
        Log.d("CUSTAD", "Config params updated: ");
        if (task.isSuccessful()) {
            AdsConfig.isRemoteConfigSuccess = true;
            Log.d("CUSTAD", "Config params updated: "+AdsConfig.isRemoteConfigSuccess);
            AdsConfig.isFetching = false;
        } else {
            AdsConfig.isRemoteConfigSuccess = false;
            AdsConfig.isFetching = true;
        }

        AdsConfig.refreshAloGame = false;
        loadSplashAd();


        MyApplication.getInstance().onRemoteConfigFetched();
    }
    public final void initViews()
    {
        imageView1 = findViewById(R.id.ivImg1);
        imageView2 = findViewById(R.id.ivImg2);
        imageView3 = findViewById(R.id.ivImg3);
        imageView4 = findViewById(R.id.ivImg4);
    }

    public final void fetchRemoteConfig() {

        // A 2-second minimum fetch interval lets fetchAndActivate go back to the server once 2
        // seconds have passed since the last fetch, so each resume usually gets fresh values.
        MyApplication.getInstance().remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(2L);
        MyApplication.getInstance().remoteConfig.setConfigSettingsAsync(configSettings.build());
        // Stays true while the fetch is in flight; onConfigFetched sets it back to false.
        AdsConfig.refreshAloGame = true;
        // Binding the listener to this activity means Firebase drops it when the activity stops,
        // so onConfigFetched does not run on a stopped splash.
        MyApplication.getInstance().remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> onConfigFetched(task));

        // The messaging token is only logged; a failure just logs the exception and returns.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
        {
            if (!task.isSuccessful())
            {
                Log.i("CUSTAD", "Fetching FCM registration token failed", task.getException());
                return;
            }
            // Log the FCM registration token
            Log.i("CUSTAD", "Firebase token " + task.getResult());
        });

    }
    /**
     * A non-empty remote value is saved under its key in the "custom_ads" preferences and
     * returned. A null or empty value falls back to the last saved one, or "" if nothing was ever
     * saved. For example, a remote "5000" is stored and returned, and a later empty fetch still
     * returns "5000".
     */
    public final String getAdConfigValue(String configKey)
    {
        String configValue = MyApplication.getInstance().getConfigString(SplashActivity.this, configKey);
        AdsConfig.log(configKey+" interstitial from firebase value "+configValue);
        SharedPreferences prefs = getSharedPreferences("custom_ads", Context.MODE_PRIVATE);
        if(configValue != null && configValue.length() != 0) {
            prefs.edit().putString(configKey, configValue).apply();
        }
        else
        {
            configValue = prefs.getString(configKey,(""));
            AdsConfig.log(configKey+" interstitial from pref  value "+configValue);
        }
        return configValue;
    }
    public final void loadSplashAd()
    {
        // Go to home after the splash interval unless the ad callbacks do it first.
        int splashMilli = 8000;
        try {
            // "5000" gives a 5000 ms wait and "" keeps 8000. "abc" makes parseInt throw before the
            // assignment, and the catch leaves 8000.
            String configValue = getAdConfigValue(AdsConfig.SPLASH_Interval);
            if(configValue != null && configValue.length() > 0)
                splashMilli = Integer.parseInt(configValue);

            Log.i("CUSTAD","Splash interval "+configValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Each resume fetches again: drop the earlier wait and ad so that Home opens once.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) interstitialAd.setListener(null);
        // The handler is bound to the main looper, so goToHome runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Intent to go to next activity.
                SplashActivity.this.goToHome();
            }
        }, (splashMilli));


            Log.i("CUSTAD", "SplashActivity loadInterstitial");
            // Loading starts after the timeout is posted, so the interval counts from the start of
            // the ad load. If onAdLoaded never fires, the posted timeout is what opens Home.
            interstitialAd = new CustomInterstitial(this);
            interstitialAd.setListener(new CustomInterstitial.Listener() {
                @Override
                public void onAdDismissed() {

                   // The timer is already cleared in onAdLoaded; clearing it again here does no
                   // harm.
                   handler.removeCallbacksAndMessages(null);
                    Log.i("CUSTAD", "SplashActivity onAdDismissed");
                    goToHome();
                }

                @Override
                public void onAdFailedToShow() {
                     handler.removeCallbacksAndMessages(null);
                    Log.i("CUSTAD", "SplashActivity onAdFailedToShow");
                    goToHome();
                }

                @Override
                public void onAdLoaded() {
                    // The timeout must be cancelled before show so it cannot open Home over a
                    // visible ad. From here on, only dismissal or a failed show leads to Home.
                    handler.removeCallbacksAndMessages(null);
                    Log.i("CUSTAD", "SplashActivity onAdLoaded");
                    interstitialAd.show();
                }
            });

            interstitialAd.load(AdsConfig.SPLASH_INT, AdsConfig.LOG_TAG);


    }
    // Take the user to the home activity.
    public final void goToHome() {
        // finish() takes the splash off the back stack, so Back from Home does not return here.
        final Intent intent = new Intent(SplashActivity.this,HomeActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Chains the four fades: each animation's end reveals the next image and starts its animation.
     * The fourth one's end restarts the first, so the loop runs until the activity finishes.
     */
    public final void initAnimations()
    {
        firstAnimation = AnimationUtils.loadAnimation(this,R.anim.alpha_1);
        secondAnimation = AnimationUtils.loadAnimation(this,R.anim.alpha_2);
        thirdAnimation = AnimationUtils.loadAnimation(this,R.anim.alpha_3);
        fourthAnimation = AnimationUtils.loadAnimation(this,R.anim.alpha_4);
        // The first image starts at once. Its end listener is attached just after, which works
        // because the animation runs over later frames.
        imageView1.setVisibility(View.VISIBLE);
        imageView1.startAnimation(firstAnimation);
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView2.setVisibility(View.VISIBLE);
                imageView2.startAnimation(secondAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        secondAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView3.setVisibility(View.VISIBLE);
                imageView3.startAnimation(thirdAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        thirdAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView4.setVisibility(View.VISIBLE);
                imageView4.startAnimation(fourthAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fourthAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Images 2 to 4 are hidden again so that each cycle shows them appearing one by
                // one.
                imageView1.startAnimation(firstAnimation);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                imageView4.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
