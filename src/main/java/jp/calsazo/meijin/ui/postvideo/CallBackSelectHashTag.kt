/*
 * Callback through which a hashtag picker hands back the chosen tag.
 */
package jp.calsazo.meijin.ui.postvideo

import jp.calsazo.meijin.models.HashTagDTO

interface CallBackSelectHashTag {

    fun hashTagSelected(hashTag: HashTagDTO)

}
