// Stand-in for the ad SDK's entry point: no network, no ads. It keeps the app id and the consent given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static String appId;
    public static Boolean personalisedAdsConsent;

    /**
     * Stores appId only; context and returnAds are ignored.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean enabled) {
        personalisedAdsConsent = enabled;
    }
}
