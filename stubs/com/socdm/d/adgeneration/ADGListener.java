/* Stand-in for AdGeneration's ADGListener (com.socdm.d.adgeneration), an ads SDK not served here. */
package com.socdm.d.adgeneration;

public abstract class ADGListener {

    public abstract void onReceiveAd();

    public void onReceiveAd(Object mediationNativeAd) {
    }

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
    }
}
