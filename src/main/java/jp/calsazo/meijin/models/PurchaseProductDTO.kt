/*
 * Describes a purchased product by id, count, extra and store product id, with zero or empty
 * defaults.
 */
package jp.calsazo.meijin.models

data class PurchaseProductDTO(
    val id: Long = 0,
    val count: Long = 0,
    val extra: Long = 0,
    val product_id: String? = ""
)
