/*
 * Handles ADG ad callbacks. A received native ad that can load media is wrapped in an
 * ADGNativeSearchAdView, which replaces the frame's content. A failure calls adg.start() again
 * unless its error code is one of three excluded codes.
 */
package jp.calsazo.meijin.utils.adg

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.socdm.d.adgeneration.ADG
import com.socdm.d.adgeneration.ADGConsts
import com.socdm.d.adgeneration.ADGListener
import com.socdm.d.adgeneration.nativead.ADGNativeAd

class AdgListener(context: Context, adg: ADG, adView: FrameLayout) : ADGListener() {
    var adView = adView
    var adg = adg
    var context = context
    var TAG: String = "ADGListener"
    override fun onReceiveAd() {
        Log.d("onReceiveAd","New")
    }
    override fun onReceiveAd(obj: Any?) {
        if (obj is ADGNativeAd) {
            Log.d("onReceiveAd","New1")
            // This local shadows the adView property, so the frame is reached through this.adView.
            var adView: View? = null
            // Ads without media produce no view, and the frame keeps what it showed before.
            if (obj.canLoadMedia()) {
                val searchAdView = ADGNativeSearchAdView(context)
                searchAdView.apply(obj);
                adView = searchAdView
            }
            if (adView != null) {
                this.adg.setAutomaticallyRemoveOnReload(adView);
                this.adView.removeAllViews();
                this.adView.addView(adView);
            }
        }
    }

    override fun onFailedToReceiveAd(errorCode: ADGConsts.ADGErrorCode) {
        super.onFailedToReceiveAd(errorCode)
        Log.d("onFailedToReceiveAd",errorCode.name)
        // 広告が取得できなかった場合の処理
        // 再度広告の取得を試みる
        when (errorCode) {
            // Any other code restarts loading on each failure, with no retry limit here.
            ADGConsts.ADGErrorCode.EXCEED_LIMIT, ADGConsts.ADGErrorCode.NEED_CONNECTION, ADGConsts.ADGErrorCode.NO_AD -> {
            }
            else -> this.adg.start()
        }
    }
}
