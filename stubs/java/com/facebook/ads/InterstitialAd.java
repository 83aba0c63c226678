// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads; each load fails on the main looper. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /** The listener set when the failure runs hears onError(this, NO_FILL). */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Empty in this stub; the real destroy() releases the ad's resources.
     */
    public void destroy() {
    }

    /** Nothing to show. */
    public boolean show() {
        return false;
    }
}
