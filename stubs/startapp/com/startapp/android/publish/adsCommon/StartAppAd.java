// Stand-in for the StartApp ad SDK, which is not served here: it shows no ad and opens no
// connection; each call writes one log line of what it was given.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    public static void onBackPressed(Activity activity) {
        Log.i(StartAppSDK.TAG, "onBackPressed");
    }

    public static void disableSplash() {
        Log.i(StartAppSDK.TAG, "disableSplash");
    }

    /**
     * The activity and savedInstanceState are ignored; only the config's theme reaches the log.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(StartAppSDK.TAG, "showSplash theme=" + config.getTheme());
    }

    public static void disableAutoInterstitial() {
        Log.i(StartAppSDK.TAG, "disableAutoInterstitial");
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        Log.i(StartAppSDK.TAG, "setAutoInterstitialPreferences secondsBetweenAds="
                + preferences.getSecondsBetweenAds());
    }
}
