/*
 * Holds the maintenance state (active_flag and start_date) and an Android update target with a
 * version code and a store URL. Both top-level objects stay null when absent.
 */
package jp.calsazo.meijin.models.response

class MaintenanceResponse : BaseResponse() {

    val maintenance: MaintenanceObj? = null
    val update: UpdateObj? =null

    inner class MaintenanceObj(
         val active_flag: Int = 0,
         val start_date: String? = null
        )

    inner class UpdateObj( val Android: AndroidObj? = null
    ){
        inner class AndroidObj (
            val target_version_code: Int = 0,
            val store_url: String? = null
        )
    }
}
