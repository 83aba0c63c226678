// Stand-in for the Google Mobile Ads SDK: a request never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads; each load fails on the main looper. */
public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** The listener set when the failure runs hears onAdFailedToLoad(ERROR_CODE_NO_FILL). */
    public void loadAd(AdRequest request) {
        // Always fails with no fill and requests nothing, unlike the SDK, which fetches an ad over
        // the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Never. */
    public boolean isLoaded() {
        // Always false here; the SDK returns true once a load has succeeded.
        return false;
    }

    /** Never. */
    public boolean isLoading() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
