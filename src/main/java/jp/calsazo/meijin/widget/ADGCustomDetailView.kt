/*
 * ADG ad view that turns on parts responses and hides the default information icon when built;
 * setSize later scales the frame and starts loading.
 */
package jp.calsazo.meijin.widget

import android.content.Context
import android.widget.ImageView

import com.socdm.d.adgeneration.ADG

import jp.calsazo.meijin.utils.Utils

class ADGCustomDetailView : ADG {
    var img: ImageView? = null

    constructor(context: Context) : super(context) {
        init()
    }


    /**
     * 基本設定初期化
     */
    fun init() {
        setUsePartsResponse(true)
        setInformationIconViewDefault(false)
    }

    fun setSize(height: Int, adFrameSize: AdFrameSize = AdFrameSize.RECT) {
        setAdFrameSize(adFrameSize)
        // Scale is the wanted pixel height divided by the frame height after dpToPx.
        setAdScale(height.toDouble() / Utils.dpToPx(adFrameSize.height))
        start()
    }

}
