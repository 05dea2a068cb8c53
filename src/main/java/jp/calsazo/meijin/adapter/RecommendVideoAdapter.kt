/*
 * Fills a RecyclerView of recommended videos in which each VideoDTO becomes either a video card or
 * an ad slot, the ad slot being used when its tig_id is "ads". getItemViewType picks the type for
 * each position, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * passes only video entries to bindData, which fills in the text, thumbnails, award icons and
 * badge, and routes taps to the StartVideoDetailListener. Ad holders build and size their ad view
 * once in init, after the first layout pass, so binding leaves them untouched.
 */
package jp.calsazo.meijin.adapter

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.socdm.d.adgeneration.ADG

import java.text.MessageFormat
import java.util.ArrayList

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.adg.AdgListener
import jp.calsazo.meijin.widget.ADGCustomView

import kotlinx.android.synthetic.main.item_ads_video_list.view.*
import kotlinx.android.synthetic.main.layout_recommend_video.view.*

class RecommendVideoAdapter(var context: Context, private var arrRecommendVideos: ArrayList<VideoDTO>, var mListenerStart: StartVideoDetailListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the two companion constants are accepted; any other view type throws a
        // RuntimeException.
        if (viewType == TYPE_ITEM) {
            return RecommendVideoHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_recommend_video, parent, false))
        } else if (viewType == TYPE_ADS) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_video_list, parent, false)
            return AdsViewHolder(view)
        } else {
            throw RuntimeException("No match for $viewType.")
        }

    }

    override fun getItemViewType(position: Int): Int {
        // An entry whose tig_id equals "ads" becomes an ad row; every other entry, including one
        // with a null tig_id, is shown as a video card.
        val item = arrRecommendVideos[position]
        return when {
            item.tig_id == "ads" -> {
                TYPE_ADS
            }
            item.tig_id != null -> {
                TYPE_ITEM
            }
            else -> TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return arrRecommendVideos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = arrRecommendVideos[position]
        // Ad rows get no per-position binding, so a recycled AdsViewHolder keeps the ad view it
        // built when it was created.
        when (holder) {
            is RecommendVideoHolder -> holder.bindData(position, item)
            is AdsViewHolder -> {
            }
        }
    }

    inner class RecommendVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mLnReward: LinearLayout = itemView.findViewById(top.amchannel.R.id.linear_Reward_Recommend)
        private var prizes: Int = 0
        /**
         * Elapsed-realtime stamp of the last handled tap. The card, avatar and author-name
         * listeners share it, so a tap on any of them blocks all three for one second.
         */
        var mCurrentTime: Long = 0
        fun bindData(pos: Int, recommendVideo: VideoDTO) {
            itemView.imageView_Recommend_Background.load(recommendVideo.thumbnail_url)
            itemView.textView_Recommend_Tittle.text = MessageFormat.format(itemView.textView_Recommend_Tittle.context.getString(R.string.label_recommend_video_title), recommendVideo.title)
            itemView.textView_Recommend_Author.text = recommendVideo.uploaded_user?.nickname
            itemView.textView_Recommend_View.text = MessageFormat.format(itemView.textView_Recommend_View.context.getString(R.string.label_number_play_video), recommendVideo.viewCount)
            prizes = recommendVideo.video_awards.size
            // removeAllViews runs before icons are added, so a recycled holder does not keep icons
            // from an earlier video. For example, a video with 3 awards ends up with exactly three
            // 40dp-square ImageViews.
            if (prizes > 0) {
                itemView.linear_Reward_Recommend.removeAllViews()
                itemView.linear_Reward_Recommend.visibility = View.VISIBLE
                (0 until prizes).forEach {
                    val iv = ImageView(context)
                    // sortVideoAward() is called on every pass, and the icon at index it is taken
                    // from that sorted result rather than from video_awards directly.
                    iv.load(recommendVideo.sortVideoAward()[it].image_url)
                    iv.layoutParams = ViewGroup.LayoutParams(Utils.convertDpToPixel(context, 40), Utils.convertDpToPixel(context, 40))
                    itemView.linear_Reward_Recommend.addView(iv)
                }
            } else {
                // With no awards the row is hidden; any icons left from an earlier bind stay
                // inside it but are not shown.
                itemView.linear_Reward_Recommend.visibility = View.GONE
            }
            itemView.textView_Recommend_Like.text = recommendVideo.like
            itemView.imageView_Author.load(recommendVideo.uploaded_user?.icon_url, true, R.drawable.defualtpic_36)
            // Clicks within one second of the last handled click are ignored
            itemView.setOnClickListener {
                if ((SystemClock.elapsedRealtime() - mCurrentTime < 1000)) {
                    return@setOnClickListener
                }
                mListenerStart.openVideoDetail(pos, recommendVideo)
                // The stamp is set only after a tap is handled, so ignored taps do not extend the
                // one-second window.
                mCurrentTime = SystemClock.elapsedRealtime()
            }
            //region Badge info
            val badgeInfo = recommendVideo.uploaded_user?.badge_info
            // The badge is shown and loaded only when badge_info exists; the else branch hides it
            // so a recycled holder does not show a previous user's badge.
            if (badgeInfo != null) {
                with(itemView.ivBadge) {
                    visibility = View.VISIBLE
                    load(badgeInfo.badge_icon_url)
                }
            } else {
                itemView.ivBadge.visibility = View.GONE

            }
            //endregion
            itemView.imageView_Author.setOnClickListener {
                if ((SystemClock.elapsedRealtime() - mCurrentTime < 1000)) {
                    return@setOnClickListener
                }
                // When uploaded_user is null the tap opens nothing, but the stamp is still
                // updated.
                recommendVideo.uploaded_user?.let { mListenerStart.openUserPage(it) }
                mCurrentTime = SystemClock.elapsedRealtime()
            }
            itemView.textView_Recommend_Author.setOnClickListener {
                if ((SystemClock.elapsedRealtime() - mCurrentTime < 1000)) {
                    return@setOnClickListener
                }
                recommendVideo.uploaded_user?.let { mListenerStart.openUserPage(it) }
                mCurrentTime = SystemClock.elapsedRealtime()
            }
        }

    }

    inner class AdsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val adgContainer = itemView.findViewById<FrameLayout>(R.id.adsContainer)

            // One ad view is created per holder; its location id comes from a string resource, and
            // AdgListener receives both the view and its container.
            val adg = ADGCustomView(itemView.context).apply {
                setLocationId(MeijinApp.appContext.getString(R.string.ads_recommend_video_list))
                setAdListener(AdgListener(itemView.context, this, adgContainer))
            }

            // Size the ad once the layout has been measured: same height as the video image, 300:250 width
            itemView.post {
                val videoImageView = itemView.videoImageView
                val imageHeight = videoImageView.measuredHeight
                val imageWidth = imageHeight * 300 / 250
                val heightDP = Utils.convertPixelsToDp(imageHeight, itemView.context)
                val widthDP = Utils.convertPixelsToDp(imageWidth, itemView.context)

                val adFrameSize = ADG.AdFrameSize.FREE.setSize(widthDP.toInt(), heightDP.toInt())
                adg.setSize(imageHeight, adFrameSize)
                val layoutParams = FrameLayout.LayoutParams(imageWidth, imageHeight)

                LogUtil.i("width: $imageWidth, height: $imageHeight")
                LogUtil.i("widthDP: ${widthDP.toInt()}, heightDP: ${heightDP.toInt()}")

                // The same pixel-sized layout params are set on the ad view and passed to addView.
                adg.layoutParams = layoutParams
                adgContainer.addView(adg, layoutParams)


            }
        }


    }

    companion object {
        /**
         * These values are returned by getItemViewType and checked in onCreateViewHolder.
         */
        const val TYPE_ITEM = 1
        const val TYPE_ADS = 2
    }
}
