// Stand-in for the ad SDK's ad calls: it shows no ads and keeps what the app asked for.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {
    public static boolean splashDisabled;
    public static SplashConfig splashShown;
    public static boolean autoInterstitialDisabled;
    public static AutoInterstitialPreferences autoInterstitialPreferences;
    public static int backPresses;

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        // Only records the config; the SDK shows a splash screen here.
        splashShown = config;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialDisabled = true;
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        autoInterstitialPreferences = preferences;
    }

    public static void onBackPressed(Context context) {
        // Only counts the call; no ad is shown.
        backPresses++;
    }
}
