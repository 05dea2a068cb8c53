/*
 * Shows videos as item_video rows with a play count, an amazing count, a thumbnail and a strip of
 * award badges, and forwards row taps to an ItemClickListener. Each NotifyHolder sets its click
 * listener once when it is created, and setData fills its views on every bind. updateDate swaps in
 * a newer VideoDTO with the same id and redraws only that row.
 */
package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import java.text.MessageFormat
import java.util.ArrayList

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.ext.loadThumbnailMyPage
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.ItemClickListener

import kotlinx.android.synthetic.main.item_video.view.*

class ListVideoAdapter(private val arrVideo: ArrayList<VideoDTO>, val listener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_video, parent, false)
        return NotifyHolder(view)
    }

    override fun getItemCount(): Int {
        return arrVideo.size
    }

    override fun onBindViewHolder(holderOld: RecyclerView.ViewHolder, position: Int) {

        if (holderOld is NotifyHolder) {
            val holder: NotifyHolder = holderOld
            holder.setData(position)
        }
    }

    inner class NotifyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read at tap time, so the index matches the row's current
                    // place in the list.
                    listener.onItemClick(adapterPosition, view)
                }
            })
        }

        fun setData(position: Int) {
            val item = arrVideo[position]
            with(itemView) {
                // Play counts above 999 show a fixed string resource instead of a formatted
                // number.
                if (item.view_count > 999) {
                    tv_number_play.text = context.getString(R.string.label_max_number_play)
                } else {
                    tv_number_play.text = MessageFormat.format(
                        context.getString(R.string.label_number_play_video), item.viewCount
                    )
                }

                // A count of 1000 or more shows 999+, while 999 is still printed as the number.
                if (item.amazing > 999) {
                    tv_number_amazing.text = "999+"
                } else {
                    tv_number_amazing.text = item.amazing.toString()
                }
                image.loadThumbnailMyPage(item.thumbnail_url, false)

                // Holders are reused, so the previous video's badges are cleared and the strip is
                // hidden before the current awards are added. Without this, badges would pile up.
                awards_contain.removeAllViews()
                awards_contain.visibility = View.GONE
                if (item.video_awards.size != 0) {
                    awards_contain.visibility = View.VISIBLE
                    for (dto in item.video_awards) {
                        addAwardItem(awards_contain, dto.image_url!!)
                    }
                }
            }
        }

        private fun addAwardItem(parent: LinearLayout, url: String) {
            val imageView = ImageView(parent.context)
            // Each badge is 30 dp wide, converted to pixels, and fills the strip's height.
            imageView.layoutParams = LinearLayout.LayoutParams(Utils.convertDpToPixel(parent.context, 30), ViewGroup.LayoutParams.MATCH_PARENT)
            parent.addView(imageView)
            imageView.load(url, false, R.drawable.pic_badge_30)
        }
    }

    // Scans for the first entry with the same id, replaces it in place and notifies only that
    // index. Nothing happens if no id matches. Removing and then adding at i keeps the list size,
    // so the size read before the loop stays valid.
    fun updateDate(video: VideoDTO) {
        var i = 0
        val size: Int = arrVideo.size
        while (i < size) {
            if (arrVideo[i].id == video.id) {
                arrVideo.removeAt(i)
                arrVideo.add(i, video)
                notifyItemChanged(i)
                return
            }
            i++
        }
    }
}
