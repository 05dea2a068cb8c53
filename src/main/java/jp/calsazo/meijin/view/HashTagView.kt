/*
 * Single abstract callback, and the hashtag list may arrive as null.
 */
package jp.calsazo.meijin.view

import java.util.ArrayList

import jp.calsazo.meijin.models.HashTagDTO

interface HashTagView : BaseView {
    fun onLoadHashTagSuccess(datas: ArrayList<HashTagDTO>?)
}
