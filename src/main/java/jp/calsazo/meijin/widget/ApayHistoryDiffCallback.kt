/*
 * Compares two ApayHistoryDTO lists for DiffUtil. Items match by id. A matched pair counts as
 * unchanged only when its serial code, creation time and nested product fields are all equal.
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil

import java.util.ArrayList

import jp.calsazo.meijin.models.ApayHistoryDTO

/**
 * Diff Callback of Apay history list
 *
 * @param mArrNew List NEW
 * @param mArrOld List OLD
 */
class ApayHistoryDiffCallback(private val mArrOld: ArrayList<ApayHistoryDTO>, private val mArrNew: ArrayList<ApayHistoryDTO>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return mArrOld.size
    }

    override fun getNewListSize(): Int {
        return mArrNew.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only id decides identity. DiffUtil calls areContentsTheSame only for pairs that return
        // true here.
        return mArrOld[oldItemPosition].id == mArrNew[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = mArrOld[oldItemPosition]
        val new = mArrNew[newItemPosition]
        // apay_product is read with !!, so if either item has no product this throws
        // NullPointerException instead of returning false.
        return old.id==new.id&&
                old.serial_code==new.serial_code&&
                old.created_at==new.created_at&&
                old.apay_product!!.id==new.apay_product!!.id&&
                old.apay_product!!.required_apay==new.apay_product!!.required_apay&&
                old.apay_product!!.remaining_count==new.apay_product!!.remaining_count&&
                old.apay_product!!.product_name==new.apay_product!!.product_name&&
                old.apay_product!!.product_text==new.apay_product!!.product_text
    }
}
