package jp.calsazo.meijin.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.ext.loadThumbnail
import jp.calsazo.meijin.models.NotificationDTO
import jp.calsazo.meijin.ui.notification.NotificationListener
import jp.calsazo.meijin.utils.Utils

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

    private val colorUnread = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.picton_blue), 0x1A)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeHolder {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(Utils.dpToPx(16), Utils.dpToPx(12), Utils.dpToPx(16), Utils.dpToPx(12))
        row.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        val imgAvatar = ImageView(context)
        imgAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        row.addView(imgAvatar, LinearLayout.LayoutParams(Utils.dpToPx(40), Utils.dpToPx(40)))

        val tvContent = TextView(context)
        tvContent.textSize = 13f
        val contentParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        contentParams.marginStart = Utils.dpToPx(12)
        contentParams.marginEnd = Utils.dpToPx(12)
        row.addView(tvContent, contentParams)

        val imgThumbnail = ImageView(context)
        imgThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        row.addView(imgThumbnail, LinearLayout.LayoutParams(Utils.dpToPx(64), Utils.dpToPx(36)))
        return NoticeHolder(row, imgAvatar, tvContent, imgThumbnail)
    }

    override fun getItemCount(): Int {
        return mArrNotice.size
    }

    override fun onBindViewHolder(holder: NoticeHolder, position: Int) {
        holder.setData(mArrNotice[position])
    }

    inner class NoticeHolder(
        itemView: View,
        private val imgAvatar: ImageView,
        private val tvContent: TextView,
        private val imgThumbnail: ImageView
    ) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val notification = mArrNotice[position]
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
            itemView.setBackgroundColor(if (notification.isRead) Color.TRANSPARENT else colorUnread)

            val user = notification.user
            when {
                user == null -> imgAvatar.setImageResource(R.drawable.icon_notification)
                user.icon_url != null -> imgAvatar.load(user.icon_url, true)
                else -> imgAvatar.load(R.drawable.defualtpic, true)
            }
            // Without a user, a tap on the icon counts as a tap on the row.
            imgAvatar.isClickable = user != null

            val video = notification.video
            if (video != null) {
                imgThumbnail.visibility = View.VISIBLE
                imgThumbnail.loadThumbnail(video.thumbnail_url)
            } else {
                imgThumbnail.visibility = View.GONE
            }
        }
    }
}
