/*
 * Single-method callback interface taking a list position and a nullable hashtag name.
 */
package jp.calsazo.meijin.ui.home

interface HomeTopListener {
    fun getMoreHashTagVideo(pos: Int, hashTagName: String?)
}
