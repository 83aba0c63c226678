// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Full-screen ad callbacks: a(Ad) loaded, a(Ad, AdError) failed, b..e other ad events. */
public interface i {
    void a(Ad ad);

    void a(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
