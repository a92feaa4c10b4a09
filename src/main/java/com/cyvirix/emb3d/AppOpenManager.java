package com.cyvirix.emb3d;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Listens to both sources: activity callbacks track which activity to show the ad over, and the
 * process lifecycle triggers a fetch when the app comes to the foreground.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {


    private static final String LOG_TAG = "AppOpenManager";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Emb3dApplication myApplication;
    private Activity currentActivity;
    private long loadTime = 0;

    /**
     * Static, so the flag is shared by every instance and a second ad is never shown while one is
     * on screen.
     */
    private static boolean isShowingAd = false;

    public static final String AD_BANNER_BOTTOM_ID = "ca-app-pub-0000000000000000/1111111111";
    public static final String TEST_BOTTOM_BANNER = "ca-app-pub-3940256099942544/6300978111";



    private static final String  AD_FULL_SCREEN_ID = "ca-app-pub-0000000000000000/2222222222";
    private static final String AD_UNIT_TEST_ID = "ca-app-pub-3940256099942544/3419835294";

    public AppOpenManager(Emb3dApplication application) {
        this.myApplication = application;
        // Callbacks start as soon as the instance exists, so construct it once per application.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /**
     * LifecycleObserver method that fetches an app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Process ON_START fires when the app as a whole enters the foreground. fetchAd returns
        // early if a fresh ad is already held.
        fetchAd();
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            // Cleared only on dismissal, not on failure to show.
                            isShowingAd = false;

                            // Preload the next ad so a later foreground has one ready.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                           Log.d(LOG_TAG, "Error on load ad.");
                           // Drop the ad that could not show and load a new one.
                           AppOpenManager.this.appOpenAd = null;
                           fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set once the ad is actually on screen, not when show() is called.
                            isShowingAd = true;
                            Log.d(LOG_TAG, "Loaded ad.");
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown over the most recently started or resumed activity.
            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // With no usable ad, start a load so a later call can show one.
            fetchAd();
        }
    }

    /**
     * Request an ad.
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // A new callback is made on each fetch. A loaded ad replaces appOpenAd and restarts the
        // freshness clock.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                    }
                };
        AdRequest request = getAdRequest();
        // Debuggable builds load AD_UNIT_TEST_ID and all others load AD_FULL_SCREEN_ID, always in
        // portrait.
        AppOpenAd.load(
                myApplication, isDebug() ? AD_UNIT_TEST_ID : AD_FULL_SCREEN_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private  boolean isDebug() {
        ApplicationInfo appInfo = myApplication.getApplicationInfo();
        // Reads the runtime manifest flag rather than BuildConfig.DEBUG.
        return (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // With numHours 4 the limit is 14,400,000 ms, so an ad loaded 3h59m ago passes and one
        // loaded 4h ago does not.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // A held ad stops counting as available four hours after it loaded.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

       currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
      // Cleared on any destroy, so currentActivity can be null until the next start or resume.
      this.currentActivity = null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }


    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle bundle) {

    }
}
