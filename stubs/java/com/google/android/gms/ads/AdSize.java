// Stand-in for the Google Mobile Ads SDK: a request never fills.
package com.google.android.gms.ads;

/** Banner sizes; only the two the code asks for. */
public class AdSize {
    /**
     * Has no width or height here; the SDK's BANNER is 320x50.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
