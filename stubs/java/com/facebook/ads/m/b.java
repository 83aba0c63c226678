// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads.m;

/** What a native ad load caches; e is everything. */
public enum b {
    e
}
