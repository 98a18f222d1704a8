// Stand-in for the ad SDK's automatic interstitial settings: it keeps the gap it is given.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {
    private int secondsBetweenAds;

    /**
     * Only stored; no interstitials are ever timed from it.
     */
    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }

    public int getSecondsBetweenAds() {
        return secondsBetweenAds;
    }
}
