// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

import java.util.EnumSet;

/** Only its media cache flags are named by the code. */
public class NativeAd {
    /** What a native ad load caches. */
    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}
