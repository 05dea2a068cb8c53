/*
 * Carries a nullable list of MusicDTO, which stays null when absent.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.MusicDTO

class MusicResponse : BaseResponse() {

    var musics: ArrayList<MusicDTO>? = null
}
