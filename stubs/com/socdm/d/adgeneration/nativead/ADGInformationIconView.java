/*
 * Stand-in for AdGeneration's ADGInformationIconView (com.socdm.d.adgeneration), an ads SDK not
 * served here: an empty view in place of the ad's information icon.
 */
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class ADGInformationIconView extends FrameLayout {

    public ADGInformationIconView(Context context, ADGNativeAd nativeAd) {
        super(context);
    }
}
