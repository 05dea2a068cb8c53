/*
 * Holds one shared, mutable list of MaskDTO entries, empty at startup.
 */
package jp.calsazo.meijin.mockup

import jp.calsazo.meijin.models.MaskDTO

object MockupData {

    val dataMask = arrayListOf<MaskDTO>()
}
