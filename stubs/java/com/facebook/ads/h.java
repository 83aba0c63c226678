// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads; each load fails on the main looper. */
public class h implements Ad {
    private i adListener;

    public h(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(i listener) {
        this.adListener = listener;
    }

    /** Load: the listener set when the failure runs hears a(this, NO_FILL). */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(h.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Destroy. */
    public void b() {
    }

    /** Show: nothing to show. */
    public void c() {
    }
}
