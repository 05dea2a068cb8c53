/*
 * Carries a nullable list of MaskDTO face stamps, which stays null when absent.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.MaskDTO

class FaceStampResponse : BaseResponse() {

    var face_stamps: ArrayList<MaskDTO>? = null
}
