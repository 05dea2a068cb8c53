/*
 * Records one purchase by id, creation time, price and the product bought; both strings default to
 * empty.
 */
package jp.calsazo.meijin.models

data class PurchaseHistoryDTO(
    val id: Long = 0,
    val created_at: String? = "",
    val price: String? = "",
    val purchase_product: PurchaseProductDTO? = null
)
