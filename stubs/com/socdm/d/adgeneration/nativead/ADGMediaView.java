/*
 * Stand-in for AdGeneration's ADGMediaView (com.socdm.d.adgeneration), an ads SDK not served here:
 * an empty view that would show a native ad's media; there is no media to load.
 */
package com.socdm.d.adgeneration.nativead;

import android.app.Activity;
import android.widget.FrameLayout;

public class ADGMediaView extends FrameLayout {

    private ADGNativeAd adgNativeAd;

    public ADGMediaView(Activity activity) {
        super(activity);
    }

    public void setAdgNativeAd(ADGNativeAd adgNativeAd) {
        this.adgNativeAd = adgNativeAd;
    }

    public void load() {
    }
}
