// Stand-in for the Google Mobile Ads SDK: a request never fills.
package com.google.android.gms.ads;

/** Ad callbacks, each empty so overrides may call super; here only onAdFailedToLoad is ever called. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
