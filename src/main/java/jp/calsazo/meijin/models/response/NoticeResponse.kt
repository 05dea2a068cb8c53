/*
 * Reads the notifications key into arrNotice and offers three filters that split it by noticeType
 * 0, 1 and 2. Each filter walks arrNotice in index order, so its result keeps the received order.
 * A notice of any other type appears in none of the three lists. When arrNotice is empty, each
 * filter returns an empty list.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.NotificationDTO

class NoticeResponse : BaseResponse() {

    @SerializedName("notifications")
    var arrNotice = ArrayList<NotificationDTO>()
    /**
     * Each filter owns one of these lists and clears it on every call, so a list returned earlier
     * changes when its filter runs again.
     */
    private val arrTypeZero = ArrayList<NotificationDTO>()
    private val arrTypeOne = ArrayList<NotificationDTO>()
    private val arrTypeTwo = ArrayList<NotificationDTO>()

    /**
     * Refills the kept arrTypeZero with notices of noticeType 0 and returns that same list, not a
     * copy.
     */
    fun arrNoticeTypeZero(): ArrayList<NotificationDTO> {
        arrTypeZero.clear()
        val size = arrNotice!!.size
        for (i in 0..(size - 1)) {
            if (arrNotice!![i]!!.noticeType == 0) {
                arrTypeZero.add(arrNotice[i])
            }
        }
        return arrTypeZero
    }

    fun arrNoticeTypeOne(): ArrayList<NotificationDTO> {
        arrTypeOne.clear()
        val size = arrNotice!!.size
        for (i in 0..(size  - 1)) {
            if (arrNotice!![i]!!.noticeType == 1) {
                arrTypeOne.add(arrNotice[i])
            }
        }
        return arrTypeOne
    }

    fun arrNoticeTypeTwo(): ArrayList<NotificationDTO> {
        arrTypeTwo.clear()
        val size = arrNotice!!.size
        for (i in 0..(size - 1)) {
            if (arrNotice!![i]!!.noticeType == 2) {
                arrTypeTwo.add(arrNotice[i])
            }
        }
        return arrTypeTwo
    }
}
