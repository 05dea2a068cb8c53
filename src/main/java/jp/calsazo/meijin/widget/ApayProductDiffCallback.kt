/*
 * Gives DiffUtil two ApayProductDTO lists. Items match by id, and a matched pair counts as
 * unchanged when required_apay, remaining_count and is_sega_catcher_online_ticket all agree.
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil

import java.util.ArrayList

import jp.calsazo.meijin.models.ApayProductDTO

/**
 * Diff Callback of Store Apay product list
 *
 * @param mArrNew List NEW
 * @param mArrOld List OLD
 */
class ApayProductDiffCallback(private val mArrOld: ArrayList<ApayProductDTO>, private val mArrNew: ArrayList<ApayProductDTO>) : DiffUtil.Callback() {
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
        val old = mArrOld[oldItemPosition]
        val new = mArrNew[newItemPosition]
        // Other fields, such as the name, are not compared, so a change only there is not reported
        // as a content change.
        return old.id == new.id &&
                old.required_apay == new.required_apay &&
                old.remaining_count == new.remaining_count &&
                old.is_sega_catcher_online_ticket == new.is_sega_catcher_online_ticket
    }
}
