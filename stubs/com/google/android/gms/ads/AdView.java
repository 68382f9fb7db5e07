// Stand-in for the ad service's banner view (see BaseAdView): it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context, null);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
