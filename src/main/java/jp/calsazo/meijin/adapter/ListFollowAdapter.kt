package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.response.FriendProfileResponse
import jp.calsazo.meijin.view.ItemClickListener

/**
 * Rows of a follow or follower list: the user's avatar and nickname with a follow button at the
 * end. The button shows the item's is_following and flips it at once on a tap, before the server
 * answers, as the friend page does. A guest (me without an id) is sent to login instead, and the
 * signed-in user's own row has no button.
 */
class ListFollowAdapter(
    private val isFriendProfile: Boolean,
    private val me: UserDTO,
    private val userId: Long,
    private val mArrUser: ArrayList<FriendProfileResponse>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<ListFollowAdapter.FollowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowHolder {
        return FollowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_follow, parent, false))
    }

    override fun getItemCount(): Int {
        return mArrUser.size
    }

    override fun onBindViewHolder(holder: FollowHolder, position: Int) {
        holder.setData(mArrUser[position])
    }

    inner class FollowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnFollow: TextView = itemView.findViewById(R.id.btnFollow)
        private val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        private val imgAvatar: ImageView = itemView.findViewById(R.id.imgAvatar)

        init {
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, it)
                }
            }
            btnFollow.setOnClickListener { view ->
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // An empty stored user (id 0) means nobody is signed in.
                if (me.id == 0L) {
                    listener.onOpenLogin(view)
                    return@setOnClickListener
                }
                // The listener disables the button for a moment after acting; a tap it ignores
                // leaves the state as it was.
                val wasClickable = view.isClickable
                val item = mArrUser[position]
                if (item.is_following) {
                    listener.onUnFollow(position, view)
                } else {
                    listener.onFollow(position, view)
                }
                if (wasClickable && !view.isClickable) {
                    item.is_following = !item.is_following
                    setFollowState(item.is_following)
                }
            }
        }

        fun setData(item: FriendProfileResponse) {
            val user = item.user
            tvUserName.text = user?.nickname
            // A null URL loads the bundled default picture, so a recycled row never keeps the
            // previous user's avatar.
            if (user?.icon_url != null) {
                imgAvatar.load(user.icon_url, true)
            } else {
                imgAvatar.load(R.drawable.defualtpic, true)
            }
            if (user != null && me.id != 0L && user.id == me.id) {
                btnFollow.visibility = View.GONE
            } else {
                btnFollow.visibility = View.VISIBLE
                setFollowState(item.is_following)
            }
        }

        /**
         * As on the friend page, a selected button means "not following" and offers to follow.
         */
        private fun setFollowState(isFollowing: Boolean) {
            val context = btnFollow.context
            btnFollow.isSelected = !isFollowing
            if (isFollowing) {
                btnFollow.text = context.getString(R.string.label_action_following)
                btnFollow.setBackgroundResource(R.drawable.button_border_round_picton_blue)
                btnFollow.setTextColor(ContextCompat.getColor(context, R.color.picton_blue))
            } else {
                btnFollow.text = context.getString(R.string.label_action_follow)
                btnFollow.setBackgroundResource(R.drawable.button_round_picton_blue)
                btnFollow.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }
}
