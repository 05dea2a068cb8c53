/*
 * Tells DiffUtil how two snapshots of VideoDTO lists differ, so a RecyclerView adapter can rebind
 * only changed rows. Rows match by id, and contents match when id, view count, visibility,
 * amazing, creation time and award ids all agree.
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil
import jp.calsazo.meijin.models.VideoAwardsDTO
import jp.calsazo.meijin.models.VideoDTO

class VideoDiffCallback(private val mArrOld: ArrayList<VideoDTO>,
                        private val mArrNew: ArrayList<VideoDTO>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return mArrOld.size
    }

    override fun getNewListSize(): Int {
        return mArrNew.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity is the id alone, so a row whose other fields change is rebound in place rather
        // than removed and reinserted.
        return mArrOld[oldItemPosition].id == mArrNew[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Awards are compared by id only, so an award with changed fields but the same id counts
        // as unchanged.
        return mArrOld[oldItemPosition].id == mArrNew[newItemPosition].id
                && mArrOld[oldItemPosition].view_count == mArrNew[newItemPosition].view_count
                && mArrOld[oldItemPosition].is_public == mArrNew[newItemPosition].is_public
                && mArrOld[oldItemPosition].amazing == mArrNew[newItemPosition].amazing
                && mArrOld[oldItemPosition].created_at == mArrNew[newItemPosition].created_at
                && areUseListTheSame(mArrOld[oldItemPosition].video_awards, mArrNew[newItemPosition].video_awards)
    }

    private fun areUseListTheSame(oldList: ArrayList<VideoAwardsDTO>, newList: ArrayList<VideoAwardsDTO>): Boolean {
        if (oldList.size != newList.size) {
            return false
        }

        // Comparison is positional: award ids [1,2] against [2,1] fail at index 0, so reordering
        // counts as a change.
        for (i in 0 until oldList.size) {
            if (oldList[i].id != newList[i].id) {
                return false
            }
        }

        return true
    }
}
