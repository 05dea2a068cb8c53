package jp.calsazo.meijin.widget

import android.content.Context
import android.view.ViewGroup

import com.socdm.d.adgeneration.ADG

import jp.calsazo.meijin.utils.Utils

class ADGCustomView : ADG {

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
        // This divides by the height of adFrameSize. For example, for RECT, if dpToPx(250)
        // returns 750, a height of 750 gives scale 1.0.
        setAdScale(height.toDouble() / Utils.dpToPx(adFrameSize.height))
        setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // start() runs after size and scale are set.
        start()
    }

}
