/*
 * Holds app-wide constants in one singleton: base URLs, the preference file name, page sizes,
 * permission and activity request codes, string keys under Fa, legal links and login service
 * codes. Everything is compile-time const except isDeleted, which is shared mutable state.
 */
package jp.calsazo.meijin.utils

object Constant {

    const val URL_API = "https://api.app.example/"
    const val URL_MAINTENANCE = "https://admin.app.example/"
    const val PREFERENCE_NAME = "top.amchannel.prefs"
    const val ITEM_PER_PAGE = 30
    const val ITEM_PER_PAGE_TOP_NEW_VIDEO = 33
    const val ITEM_PER_PAGE_RECOMMEND = 30
    const val ITEM_PER_PAGE_HASH_TAG = 33

    const val MAX_FILE_SIZE = 10
    /**
     * The permission request codes (1000–1002, 296) differ from the activity result codes (1989,
     * 1991, 6969), so result callbacks can tell them apart.
     */
    const val REQUEST_PERMISSION_READ_STORAGE_CODE = 1000
    const val REQUEST_PERMISSION_CAMERA_CODE = 1001
    const val REQUEST_PERMISSION_READ_WRITE_STORAGE_CODE = 1002
    const val CODE_REQUEST_GALLERY = 1989
    const val CODE_REQUEST_CAMERA = 1991
    const val CODE_REQUEST_SNS = 6969
    const val CODE_ALL_REQUEST_PERMISSION = 296

    const val PASSWORD_MIN_LENGTH = 8

    const val LIMITED_ITEM = 30
    const val TYPE_POR: Int = 1
    const val TYPE_LAND: Int = 2
    const val POINT_DEFAULT: String = "999,999,999+"

    object LoginService {
        const val MAIL = 0
        const val LINE = 3
        const val TWITTER = 2
    }

    object ScreenPixel {
        const val SIZE_HD = 720
        const val SIZE_FULL_HD = 1080
        const val SIZE_1440_ABOVE = 1440
    }

    object Fa {
        const val CONTENT_TYPE = "content_type"
        const val TRANSACTION_ID = "transaction_id"
        const val VIDEO_ID = "video_id"
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val ITEM_TYPE = "item_type"
        const val SEARCH_TERM = "search_term"
        const val SEARCH_TYPE = "search_type"
        const val RESULT_COUNT = "result_count"
        const val AMAZING_FROM = "amazing_from"
        const val AMAZING_TO = "amazing_to"
        const val LIST = "list"
        const val VALUE = "value"
        const val TAX = "tax"
        const val CURRENCY = "currency"
        const val VIRTUAL_CURRENCY_NAME = "virtual_currency_name"
        const val FAVORITE_STATUS = "favorite_status"
    }

    object AppLink {
        const val TERMS = "https://app.example/terms/and.html"
        const val PRIVACY = "https://www.vendor.example/app_privacy_policy"
        /**
         * A local asset URL inside the app package, unlike the web links around it.
         */
        const val LICENSE_INFO = "file:///android_asset/license/licenses.html"
        const val PAYMENT_LAWS =  "https://app.example/fundSettlement/web.html"
    }

    /**
     * A plain var, not const: any code may set it, and every reader in the process sees the same
     * value.
     */
    var isDeleted = false
    const val LINE_CHANNEL_ID = "YOUR_LINE_CHANNEL_ID"
}
