// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Ad callbacks; here only onError is ever called. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
