/*
 * Stand-in for the full-screen ad of Google's ad SDK, which no registry here serves. No ad is ever
 * loaded, so isLoaded is always false and the screens close straight away.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, whereas the SDK shows a loaded ad full screen.
     */
    public void show() {
    }
}
