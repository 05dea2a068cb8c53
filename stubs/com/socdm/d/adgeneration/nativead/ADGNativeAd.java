/*
 * Stand-in for AdGeneration's ADGNativeAd (com.socdm.d.adgeneration), an ads SDK not served here.
 * The stand-in ADG never receives an ad, so no instance reaches the app; this one has no media.
 */
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGNativeAd {

    public boolean canLoadMedia() {
        return false;
    }

    /** A tap on the view would report the click; there is no ad to open. */
    public void setClickEvent(Context context, View view, ADGNativeAdOnClickListener listener) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickAd();
            }
        });
    }
}
