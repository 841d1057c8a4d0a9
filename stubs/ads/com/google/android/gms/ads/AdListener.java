/*
 * Stand-in for the ad listener of Google's ad SDK, which no registry here serves. The stand-in ads
 * never close, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
