/*
 * Receives mask-list taps: picking a downloaded mask, or downloading one.
 */
package jp.calsazo.meijin.adapter

import jp.calsazo.meijin.models.MaskDTO

interface MaskListCallback {
    fun onOnClickMask(position: Int, selected: MaskDTO)
    fun onDownloadMask(position: Int, url: MaskDTO)
}
