package jp.calsazo.meijin.models.response

class UnCheckAmazingResponse : BaseResponse() {
    /**
     * The key is the property name as written. It stays 0 when absent and is null only if the JSON
     * sends null.
     */
    var unchecked_amazing: Long? = 0}
