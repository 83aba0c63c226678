// Stand-in for the Google Mobile Ads SDK: a request never fills.
package com.google.android.gms.ads;

/**
 * Ad callbacks, each empty so overrides may call super. b() reports loaded, a() and c() the
 * other ad events; here only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
