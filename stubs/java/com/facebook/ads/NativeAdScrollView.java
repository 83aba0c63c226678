// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** A strip of native ads; shows nothing (it is only built for a loaded ad, which never comes). */
public class NativeAdScrollView extends LinearLayout {
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        // The manager and type are ignored; the real view fills itself from the manager's loaded
        // ads.
        super(context);
    }
}
