/*
 * Carries a nullable list of HashTagDTO, which stays null when absent.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.HashTagDTO

class HashTagResponse : BaseResponse() {

    var hash_tags: ArrayList<HashTagDTO>? = null
}
