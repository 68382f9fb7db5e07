// Stand-in for the ad service's banner views: no ad service is reachable, so no ad ever loads and
// the listener is never told of one. Only the members the app calls are here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private AdListener adListener;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing to load from: the request is dropped. */
    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
        adListener = null;
    }
}
