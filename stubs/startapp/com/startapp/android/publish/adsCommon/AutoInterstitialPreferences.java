// Stand-in for the StartApp ad SDK, which is not served here: it only holds what it is given.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {
    private int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }

    int getSecondsBetweenAds() {
        return secondsBetweenAds;
    }
}
