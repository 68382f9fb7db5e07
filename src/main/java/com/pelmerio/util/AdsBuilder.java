/*
 * Places a banner ad view inside an activity's linear layout and lets the caller request and
 * release ads. A constructor builds the view, attaches it and hooks a listener, load() then
 * requests an ad and destroy() releases the view, so calls go constructor, load, destroy. The
 * layout is switched to visible only once an ad has arrived.
 */
package com.pelmerio.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsBuilder {
    /**
     * Stays null only when building the view failed, which makes load and destroy do nothing.
     */
    private AdView adView = null;

    public AdsBuilder(Activity activity, int ads_layout, String ads_unit_id) {
        // Without an explicit size the banner uses the smart banner size.
        init(activity, ads_layout, ads_unit_id, AdSize.SMART_BANNER);
    }

    public AdsBuilder(Activity activity, int ads_layout, String ads_unit_id, AdSize ads_size) {
        init(activity, ads_layout, ads_unit_id, ads_size);
    }

    private void init(Activity activity, int ads_layout, String ads_unit_id, AdSize ads_size) {
        try {
            adView = new AdView(activity);
            adView.setAdSize(ads_size);
            adView.setAdUnitId(ads_unit_id);
            final LinearLayout linearLayout = (LinearLayout) activity.findViewById(ads_layout);
            linearLayout.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void destroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void load() {
        try {
            if (adView != null) {
                adView.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
