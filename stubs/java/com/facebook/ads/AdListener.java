// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Banner callbacks: a loaded, onError failed, b and c other ad events. */
public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
