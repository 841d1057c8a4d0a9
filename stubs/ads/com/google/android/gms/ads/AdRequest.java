/*
 * Stand-in for the ad request of Google's ad SDK, which no registry here serves. It carries
 * nothing: no ad is ever requested.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The device id is ignored and the builder returned unchanged, unlike the SDK, which
         * records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
