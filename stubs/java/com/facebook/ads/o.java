// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Native ad view kinds. */
public class o {
    public enum a {
        HEIGHT_120
    }
}
