/*
 * Lets DiffUtil match ranking rows by the id of their nested video, and treats a matched row as
 * unchanged only while its rank stays the same.
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil
import jp.calsazo.meijin.models.RankingVideosDTO

class RankingVideoDiffCallBack(private val mArrOld: ArrayList<RankingVideosDTO>, private val mArrNew:ArrayList<RankingVideosDTO>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mArrOld.size
    }

    override fun getNewListSize(): Int {
        return mArrNew.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The safe calls make two entries that both lack a video compare as the same item, since
        // null == null is true.
        return mArrOld[oldItemPosition].video?.id == mArrNew[newItemPosition].video?.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val dtoOldElement = mArrOld[oldItemPosition]
        val dtoNewElement = mArrNew[newItemPosition]

        // The id check repeats areItemsTheSame, so the rank decides; for example, a video moving
        // from rank 3 to rank 1 stays the same item but is rebound.
        return dtoOldElement.video?.id == dtoNewElement.video?.id
                && mArrOld[oldItemPosition].rank == mArrNew[newItemPosition].rank
    }
}
