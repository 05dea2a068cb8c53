/*
 * Compares two snapshots of purchase history for DiffUtil: rows are matched by id, then checked
 * field by field to decide whether a matched row must be rebound.
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil
import jp.calsazo.meijin.models.PurchaseHistoryDTO

class PurchaseHistoryDiffCallback(private val mArrOld: ArrayList<PurchaseHistoryDTO>, private val mArrNew: ArrayList<PurchaseHistoryDTO>) :
        DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mArrOld.size
    }

    override fun getNewListSize(): Int {
        return mArrNew.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mArrOld[oldItemPosition].id == mArrNew[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val dtoOldElement = mArrOld[oldItemPosition]
        val dtoNewElement = mArrNew[newItemPosition]

        // Every element must carry a non-null purchase_product, because each !! dereference throws
        // otherwise; the nested product's id, count and extra must match along with price and
        // created_at.
        return dtoOldElement.id == dtoNewElement.id
                && dtoOldElement.price == dtoNewElement.price
                && dtoOldElement.created_at == dtoNewElement.created_at
                && dtoOldElement.purchase_product!!.id == dtoNewElement.purchase_product!!.id
                && dtoOldElement.purchase_product!!.count == dtoNewElement.purchase_product!!.count
                && dtoOldElement.purchase_product!!.extra == dtoNewElement.purchase_product!!.extra
    }
}
