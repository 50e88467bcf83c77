package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request, not the real SDK: the blank ads need no targeting.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Ignores the id here; the real builder registers it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
