/*
 * Binds recommended videos into cards with a sized thumbnail, formatted title, author, play count,
 * an optional badge and a row of award icons, and forwards card taps to a
 * StartVideoDetailListener. Each bind looks its views up by id and sets every part, hiding the
 * badge and award row when there is nothing to show, so a recycled card carries nothing over from
 * its previous video. A per-holder timestamp drops repeated taps within one second.
 */
package jp.calsazo.meijin.adapter

import android.content.Context
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.MessageFormat

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.widget.ThumbnailImageView

class TopHomeRecommendAdapter(var context: Context, private val arrRecommendVideo: ArrayList<VideoDTO>,
                              var mListenerStart: StartVideoDetailListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_home_top_recommend, parent, false)
        return VideoRecommendHolder(view)
    }

    override fun getItemCount(): Int {
        return arrRecommendVideo.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dto = arrRecommendVideo[position]
        (holder as VideoRecommendHolder).bindData(position, dto)
    }

    inner class VideoRecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mCurrentTime: Long = 0
        /**
         * Award count of the video most recently bound to this holder.
         */
        private var prizes: Int = 0

        fun bindData(pos: Int, videos: VideoDTO) {
            //thumbnail height depends on screen width
            if (Utils.getScreenWidth(context) >= 1080) {
                (itemView.findViewById<ThumbnailImageView>(R.id.imageView_Video_Background)).layoutParams =
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(90)).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
            } else {
                (itemView.findViewById<ThumbnailImageView>(R.id.imageView_Video_Background)).layoutParams =
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(75)).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
            }
            val layoutParams = itemView.findViewById<TextView>(R.id.textView_Video_Tittle).layoutParams
            itemView.findViewById<TextView>(R.id.textView_Video_Tittle).layoutParams = layoutParams
            //set views
            itemView.findViewById<ThumbnailImageView>(R.id.imageView_Video_Background).load(videos.thumbnail_url)
            // MessageFormat fills the title into the label_recommend_video_title string pattern.
            itemView.findViewById<TextView>(R.id.textView_Video_Tittle).text = MessageFormat.format(itemView.findViewById<TextView>(R.id.textView_Video_View).context.getString(R.string.label_recommend_video_title), videos.title)
            val uploadedUserDto = videos.uploaded_user
            // When uploaded_user is null the author text is set to null, which shows as empty.
            itemView.findViewById<TextView>(R.id.textView_Video_Author).text = uploadedUserDto?.nickname
            itemView.findViewById<TextView>(R.id.textView_Video_View).text = MessageFormat.format(itemView.findViewById<TextView>(R.id.textView_Video_View).context.getString(R.string.label_number_play_video), videos.viewCount)
            val badge_info = videos.uploaded_user?.badge_info
            // With badge_info the badge icon is shown and loaded; without it the icon is GONE, so
            // a recycled card never keeps an earlier video's badge.
            badge_info?.let {
                itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivBadge).load(badge_info?.badge_icon_url)
            } ?: kotlin.run {
                itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
            }

            // E.g. 3 awards yield three 30 dp square icons, in the order of the list
            // sortVideoAward returns.
            prizes = videos.video_awards.size
            if (prizes > 0) {
                val dto = videos
                dto.sortVideoAward()
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).visibility = View.VISIBLE
                // Clearing first stops icons from an earlier bind piling up when the holder is
                // reused.
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).removeAllViews()
                for (i in 0 until prizes) {
                    val imageView = ImageView(context)
                    imageView.load(dto.sortVideoAward()[i].image_url)
                    imageView.layoutParams = ViewGroup.LayoutParams(Utils.convertDpToPixel(context, 30), Utils.convertDpToPixel(context, 30))
                    itemView.findViewById<LinearLayout>(R.id.linear_Reward).addView(imageView)
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).visibility = View.GONE
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Taps within 1000 ms of the last accepted one on this holder are ignored.
                    if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                        return
                    }
                    // pos is the position captured when the card was bound, not read at tap time.
                    mListenerStart.openVideoDetail(pos, videos)
                    mCurrentTime = SystemClock.elapsedRealtime()
                }
            })
        }
    }
}
