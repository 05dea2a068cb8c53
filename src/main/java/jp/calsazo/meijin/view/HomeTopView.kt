/*
 * Single abstract callback taking a HomeTopResponse, and implementers must define it.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.HomeTopResponse

interface HomeTopView : BaseView {
    fun onGetVideoHomeTopSuccess(data: HomeTopResponse)
}
