/*
 * Product record where every field has a default, so any can be omitted.
 */
package jp.calsazo.meijin.models

data class ApayProductDTO(
        val id: Long = 0,
        val image_url: String? = null,
        val product_name: String? = null,
        val product_text: String? = null,
        val link_url: String? = null,
        var required_apay: Long = 0,
        val is_sega_catcher_online_ticket: Boolean? = false,
        val remaining_count: Int = 0
)
