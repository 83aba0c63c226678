// Stand-in for the Google Mobile Ads SDK: a request never fills.
package com.google.android.gms.ads;

/** Banner sizes; a stands for the plain banner, g for the smart banner. */
public class AdSize {
    public static final AdSize a = new AdSize();
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
