// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A native ad loader that never fills; each load fails on the main looper. */
public class q {
    /** Loader callbacks: a() loaded, a(AdError) failed. */
    public interface a {
        void a();

        void a(AdError adError);
    }

    private a adListener;

    public q(Context context, String placementId, int count) {
    }

    /** Sets the listener. */
    public void a(a listener) {
        this.adListener = listener;
    }

    /** Load: the listener set when the failure runs hears a(NO_FILL). */
    public void a(com.facebook.ads.m.b cacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(AdError.NO_FILL);
                }
            }
        });
    }
}
