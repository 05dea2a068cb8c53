/*
 * Callback interface whose four Boolean-flag notifications all default to doing nothing.
 */
package jp.calsazo.meijin.ui.top

interface TopListener {
    fun onDeleteVideo(isDeleted: Boolean) {}
    fun isReadNotice(readNotice: Boolean) {}
    fun isRefresh(isRefresh: Boolean) {}
    fun onBack(isBack: Boolean) {}
}
