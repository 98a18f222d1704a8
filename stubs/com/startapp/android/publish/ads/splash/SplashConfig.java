// Stand-in for the ad SDK's splash settings: it keeps the theme it is given. No ads are shown.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    /**
     * Only SKY exists here; the SDK's Theme enum has several themes.
     */
    public enum Theme { SKY }

    private Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public Theme getTheme() {
        return theme;
    }
}
