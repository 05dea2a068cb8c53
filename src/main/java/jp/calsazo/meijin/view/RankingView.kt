/*
 * Single required callback that delivers ranking video data to the implementing view.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.RankingResponse

interface RankingView: BaseView {
    fun onGetRankingVideoSuccess(data: RankingResponse)
}
