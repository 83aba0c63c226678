// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

/** A native ad loader that never fills; each load fails on the main looper. */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener adListener;

    /**
     * Context, placement and count are all ignored; the real manager uses them to request up to
     * count ads.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.adListener = listener;
    }

    /** The listener set when the failure runs hears onAdError(NO_FILL). */
    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> cacheFlags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }
}
