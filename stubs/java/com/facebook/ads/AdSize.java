// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Banner sizes; c is the one the code asks for. */
public class AdSize {
    public static final AdSize c = new AdSize();

    private AdSize() {
    }
}
