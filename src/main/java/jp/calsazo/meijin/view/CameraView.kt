/*
 * Adds two abstract face-stamp callbacks, and onFaceStampsSuccess accepts a null list.
 */
package jp.calsazo.meijin.view

import java.util.ArrayList

import jp.calsazo.meijin.models.MaskDTO

interface CameraView : BaseView {
    fun onFaceStampsSuccess(datas: ArrayList<MaskDTO>?)
    fun isLoadingStamp(isLoading: Boolean, isFailure: Boolean)
}
