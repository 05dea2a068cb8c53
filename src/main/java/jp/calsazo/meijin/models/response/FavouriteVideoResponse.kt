/*
 * Carries a nullable video_id string that starts empty rather than null.
 */
package jp.calsazo.meijin.models.response

class FavouriteVideoResponse : BaseResponse() {

    var video_id : String? = ""
}
