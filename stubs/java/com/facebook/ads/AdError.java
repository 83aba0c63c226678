// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** The error every request ends in: no fill. */
public class AdError {
    public static final AdError NO_FILL = new AdError();

    /**
     * Unlike the real AdError, this one carries no error code or message.
     */
    private AdError() {
    }
}
