/*
 * Lets DiffUtil compare two follow-list snapshots, matching rows by user id and rebinding a row
 * when its counts, nickname, apay or amazing value differ.
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.DiffUtil
import java.util.ArrayList
import jp.calsazo.meijin.models.response.FriendProfileResponse

class FollowUserDiffCallback(
  private val mArrOld: ArrayList<FriendProfileResponse>,
  private val mArrNew: ArrayList<FriendProfileResponse>
) : DiffUtil.Callback() {
  override fun getOldListSize(): Int {
    return mArrOld.size
  }

  override fun getNewListSize(): Int {
    return mArrNew.size
  }

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    // Each entry must carry a non-null user, or this throws.
    return mArrOld[oldItemPosition].user!!.id == mArrNew[newItemPosition].user!!.id
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val old = mArrOld[oldItemPosition].user!!
    val new = mArrNew[newItemPosition].user!!
    // A change only in a field outside this list leaves the row as it is on screen.
    return old.id == new.id
        && old.followee_count == new.followee_count
        && old.follower_count == new.follower_count
        && old.apay == new.apay
        && old.amazing == new.amazing
        && old.nickname == new.nickname
  }

}
