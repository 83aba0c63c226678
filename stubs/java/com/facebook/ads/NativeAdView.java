// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Only its view kinds are named by the code. */
public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }
}
