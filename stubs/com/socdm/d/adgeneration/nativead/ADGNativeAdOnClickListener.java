/* Stand-in for AdGeneration's ADGNativeAdOnClickListener (com.socdm.d.adgeneration), an ads SDK not served here. */
package com.socdm.d.adgeneration.nativead;

public interface ADGNativeAdOnClickListener {
    void onClickAd();
}
