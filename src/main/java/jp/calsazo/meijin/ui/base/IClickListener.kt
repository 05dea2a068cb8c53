/*
 * Click callbacks with empty default bodies, so implementers override only what they need.
 */
package jp.calsazo.meijin.ui.base

interface IClickListener {
    fun openVideoSearch(type: Int, position: Int){}
    fun itemMusicAction(position: Int, playNow: Boolean){}
    fun itemMusicChoose(position: Int, chooseIt: Boolean){}
    fun itemClickPos(position: Int){}
}
