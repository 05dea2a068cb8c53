/*
 * Shows a list of users as rows, each with a nickname, a follower count and an avatar, and reports
 * taps back by position. RecyclerView asks getItemCount for the size and creates a UserHolder,
 * which looks up its three views once. It then binds each position by reading that entry of
 * arrUsers, and taps go out through listener.itemClickPos.
 */
package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.MessageFormat

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.ui.base.IClickListener
import jp.calsazo.meijin.widget.OnSingleClickListener

class SearchUserAdapter(private var arrUsers: ArrayList<UserDTO>, private var listener: IClickListener) :
    RecyclerView.Adapter<SearchUserAdapter.UserHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
        return UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_user, parent, false))
    }

    override fun getItemCount(): Int {
        return arrUsers.size
    }

    override fun onBindViewHolder(holder: UserHolder, position: Int) {

        val mItem = arrUsers[position]
        holder.tvUserName.text = mItem.nickname
        // Counts of one billion or more are capped at the fixed text "999,999,999+", so
        // 1,500,000,000 shows that string rather than its own value.
        if (mItem.follower_count >= 1000000000L) {
            holder.tvNumberFollower.text = MessageFormat.format(
                holder.tvNumberFollower.context.getString(R.string.label_search_number_follower),
                "999,999,999+"
            )
        } else {
            // Below the cap the Long is handed to MessageFormat, which formats a number with
            // locale grouping, e.g. 1234567 as "1,234,567" in an English locale.
            holder.tvNumberFollower.text = MessageFormat.format(
                holder.tvNumberFollower.context.getString(R.string.label_search_number_follower),
                mItem.follower_count
            )
        }

        // Both branches call load, so a recycled row is given a new image whether or not the user
        // has an icon.
        if (mItem.icon_url != null) {
            holder.imgAvatar.load(mItem.icon_url, true)
        } else {
            holder.imgAvatar.load(R.drawable.defualtpic, true)
        }

        holder.itemView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                listener.itemClickPos(position)
            }
        })

    }

    class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        val imgAvatar: ImageView = itemView.findViewById(R.id.imgAvatar)
        val tvNumberFollower: TextView = itemView.findViewById(R.id.tvNumberFollower)
    }
}
