/*
 * Callback reporting a chosen music track as a local file path plus its id.
 */
package jp.calsazo.meijin.ui.postvideo

interface CallBackSelectMusic {
    fun musicSelected(pathLocal: String, idMusic: Int)
}
