/*
 * Binds a list of NotificationDTO items to rows and turns taps into NotificationListener calls.
 * The adapter reads and writes the caller's list directly. A row tap sets isRead on the stored
 * item but does not rebind the row. Taps look up the item by adapterPosition at tap time, so a
 * recycled holder acts on the item it currently shows.
 */
package jp.calsazo.meijin.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.ext.loadThumbnail
import jp.calsazo.meijin.models.NotificationDTO
import jp.calsazo.meijin.ui.notification.NotificationListener

/**
 * Notification rows: the sender's avatar (the app icon for notices without a user), the text and,
 * for a video notice, its thumbnail. Unread rows are tinted. A row tap marks the item read and
 * opens its target through onNotificationDetailClick; an avatar tap opens the user.
 */
class NoticeAdapter(
    private val context: Context,
    private val mArrNotice: ArrayList<NotificationDTO>,
    private val listener: NotificationListener,
    private val myUserId: Long
) : RecyclerView.Adapter<NoticeAdapter.NoticeHolder>() {

    /**
     * 0x1A is 26 of 255, about 10% opacity. Unread rows get a faint picton blue wash over whatever
     * is behind them.
     */
    private val colorUnread = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.picton_blue), 0x1A)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeHolder {
        return NoticeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notice, parent, false))
    }

    override fun getItemCount(): Int {
        return mArrNotice.size
    }

    override fun onBindViewHolder(holder: NoticeHolder, position: Int) {
        holder.setData(mArrNotice[position])
    }

    inner class NoticeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgAvatar: ImageView = itemView.findViewById(R.id.imgAvatar)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val imgThumbnail: ImageView = itemView.findViewById(R.id.imgThumbnail)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val notification = mArrNotice[position]
                // The flag is set before the callback, so the listener already sees the item as
                // read. The row keeps its unread tint until it is bound again.
                notification.isRead = true
                listener.onNotificationDetailClick(notification)
            }
            imgAvatar.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                mArrNotice[position].user?.let { user -> listener.onUserClick(user) }
            }
        }

        fun setData(notification: NotificationDTO) {
            tvContent.text = notification.noticeText.orEmpty()
            // The background is set on every bind in both cases, so a recycled row never keeps
            // another item's tint.
            itemView.setBackgroundColor(if (notification.isRead) Color.TRANSPARENT else colorUnread)

            val user = notification.user
            when {
                // No user shows the bundled notification icon. A user with an icon_url loads that
                // picture. A user without one gets the default picture.
                user == null -> imgAvatar.setImageResource(R.drawable.icon_notification)
                user.icon_url != null -> imgAvatar.load(user.icon_url, true)
                else -> imgAvatar.load(R.drawable.defualtpic, true)
            }
            // Without a user, a tap on the icon counts as a tap on the row.
            imgAvatar.isClickable = user != null

            val video = notification.video
            // Visibility is reset on every bind for the same recycling reason. thumbnail_url is
            // passed on as it is, even when null.
            if (video != null) {
                imgThumbnail.visibility = View.VISIBLE
                imgThumbnail.loadThumbnail(video.thumbnail_url)
            } else {
                imgThumbnail.visibility = View.GONE
            }
        }
    }
}
