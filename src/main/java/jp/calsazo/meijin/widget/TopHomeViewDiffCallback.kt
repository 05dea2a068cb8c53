/*
 * Diffs two video lists for DiffUtil, matching rows by id and rebinding a matched row whenever the
 * two elements are not equal.
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil
import jp.calsazo.meijin.models.VideoDTO

class TopHomeViewDiffCallback(private val mArrOld: ArrayList<VideoDTO>, private val mArrNew: ArrayList<VideoDTO>) :
        DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mArrOld.size
    }

    override fun getNewListSize(): Int {
        return mArrNew.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows with equal ids keep their view holder and animate as moves or changes, not as a
        // removal plus an insert.
        return mArrOld[oldItemPosition].id == mArrNew[newItemPosition].id
    }

    /**
     * The equality below uses VideoDTO's equals, which compares fields only if VideoDTO defines it
     * that way, for example as a data class.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val dtoOldElement = mArrOld[oldItemPosition]
        val dtoNewElement = mArrNew[newItemPosition]
        // The whole element is compared, so a change to any field rebinds its row.
        return dtoOldElement == dtoNewElement
    }
}
