// Stand-in for the Google Mobile Ads SDK: a request never fills.
package com.google.android.gms.ads;

/** An ad request; carries nothing. */
public class AdRequest {
    /** Error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /** Adds a test device; ignored. */
        public Builder addTestDevice(String deviceId) {
            // Ignores the ID; the SDK records it so that test ads are served to that device.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
