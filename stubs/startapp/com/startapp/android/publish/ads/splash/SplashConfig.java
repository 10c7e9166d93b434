// Stand-in for the StartApp ad SDK, which is not served here: it only holds what it is given.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    /**
     * Only SKY exists here, while the SDK's Theme enum offers several themes.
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
