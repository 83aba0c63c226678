// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Banner sizes; only the one the code asks for. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
