// Stand-in for the Facebook Audience Network SDK: a request never fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A native ad view; shows nothing (it is only built for a loaded ad, which never comes). */
public class n extends FrameLayout {
    public n(Context context, q adLoader, o.a type) {
        super(context);
    }
}
