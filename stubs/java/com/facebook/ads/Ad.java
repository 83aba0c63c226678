// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

/** Any ad; handed back to listeners. */
public interface Ad {
}
