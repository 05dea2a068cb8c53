/*
 * Record of an id, serial code, creation time and optional ApayProductDTO.
 */
package jp.calsazo.meijin.models

data class ApayHistoryDTO(
        val id: Long = 0,
        val serial_code: String? = null,
        val created_at: String? = null,
        val apay_product: ApayProductDTO? = null
)
