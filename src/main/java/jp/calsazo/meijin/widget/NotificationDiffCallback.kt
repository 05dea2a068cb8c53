package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil
import java.util.ArrayList
import jp.calsazo.meijin.models.NotificationDTO

class NotificationDiffCallback(
  private val mArrOld: ArrayList<NotificationDTO>,
  private val mArrNew: ArrayList<NotificationDTO>
) : DiffUtil.Callback() {

  override fun getOldListSize(): Int {
    return mArrOld.size
  }

  override fun getNewListSize(): Int {
    return mArrNew.size
  }

  /**
   * Identity is the notification id.
   */
  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return mArrOld[oldItemPosition].id == mArrNew[newItemPosition].id
  }

  /**
   * Contents compare the whole entry, so an entry whose other fields change under the same id is
   * rebound.
   */
  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val old = mArrOld[oldItemPosition]
    val new = mArrNew[newItemPosition]
    return old == new
  }

}
