/*
 * Single abstract callback taking a HomeNewResponse, and implementers must define it.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.HomeNewResponse

interface HomeNewVideoView : BaseView {
    fun onGetNewVideoSuccess(data: HomeNewResponse)
}
