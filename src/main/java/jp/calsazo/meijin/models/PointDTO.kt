/*
 * Holds a point product's id, count, extra and store product id; the @Transient fields carry
 * billing details (price, JSON, signature, SKU details) that serializers honouring transient
 * fields skip.
 */
package jp.calsazo.meijin.models

import com.anjlab.android.iab.v3.SkuDetails

data class PointDTO(
    val id: Long = 0,
    var count: Long = 0,
    val extra: Long = 0,
    val product_id: String? = null,
    @Transient var typeItem: Int = 1,
    @Transient var price: String? = null,
    @Transient var originalJson: String? = null,
    @Transient var signature: String? = null,
    @Transient var skuDetails_v3: SkuDetails? = null
)
