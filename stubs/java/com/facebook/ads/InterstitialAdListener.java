// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Full-screen ad callbacks: the banner ones and the ad shown and closed. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
