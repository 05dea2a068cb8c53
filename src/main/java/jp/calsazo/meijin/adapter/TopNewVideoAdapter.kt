/*
 * Shows a list that mixes video rows with ad rows, choosing a holder by each item's tig_id. Video
 * holders fill in the title, author, badge, thumbnail, view count, likes and award icons on every
 * bind. Taps on the thumbnail or author are forwarded to listenerStart and blocked for one second
 * by a timestamp shared per holder. Ad holders build their ad view once, when created, and size it
 * after layout from the height of videoImageView.
 */
package jp.calsazo.meijin.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.socdm.d.adgeneration.ADG

import java.text.MessageFormat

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
import kotlinx.android.synthetic.main.layout_top_new_video.view.*

class TopNewVideoAdapter(
    var context: Context,
    var arrNewVideo: ArrayList<VideoDTO>,
    var listenerStart: StartVideoDetailListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // getItemViewType returns only these two values, and onCreateViewHolder picks a layout by
    // them.
    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_ADS = 2
    }

    // Ad rows bind nothing: the ad view is added in AdsViewHolder's init, so a reused ad holder
    // keeps the ad view it already has.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dto = arrNewVideo[position]
        when (holder) {
            is MyVideoHolder -> holder.bindData(position, dto)
            is AdsViewHolder -> {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "ads" makes an ad row; null and every other value give a video
        // row.
        return when (arrNewVideo[position].tig_id) {
            "ads" -> TYPE_ADS
            null -> TYPE_ITEM
            else -> TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return arrNewVideo.size
    }

    // The throw is reached only for a type other than the two constants, which getItemViewType
    // never returns.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_ITEM -> return MyVideoHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_top_new_video, parent, false)
            )
            TYPE_ADS -> return AdsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ads_video_list, parent, false)
            )
            else -> throw RuntimeException("No match for $viewType.")
        }
    }

    inner class MyVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 40dp converted to pixels, used as both width and height of each award icon.
         */
        private val imageSize = Utils.convertDpToPixel(context, 40)
        /**
         * Shared by all three click listeners, so a handled tap on any one of them blocks taps on
         * the others for one second; it lives on the holder, so it carries across rebinds.
         */
        var mCurrentTime: Long = 0
        private var prizes = 0

        @SuppressLint("SetTextI18n")
        fun bindData(pos: Int, newVideo: VideoDTO) {
            // Holders are reused, so the else branch must set each view hidden here back to
            // VISIBLE.
            if (newVideo.isTig) {
                itemView.relative_My_View.visibility = View.GONE
                itemView.imageView_Author.visibility = View.GONE
                itemView.textView_MyVideo_Author.visibility = View.GONE
                itemView.linear_Reward_MyView.visibility = View.GONE
                itemView.ivBadge.visibility = View.GONE
                itemView.textView_MyVideo_Tittle.text = newVideo.title
            } else {
                itemView.imageView_Author.visibility = View.VISIBLE
                itemView.textView_MyVideo_Author.visibility = View.VISIBLE
                itemView.relative_My_View.visibility = View.VISIBLE
                itemView.linear_Reward_MyView.visibility = View.VISIBLE
                itemView.textView_MyVideo_Author.text = newVideo.uploaded_user?.nickname
                itemView.imageView_Author.load(newVideo.uploaded_user?.icon_url, true, R.drawable.defualtpic_36)
                // The string resource is a MessageFormat pattern, and the title fills its first
                // argument.
                itemView.textView_MyVideo_Tittle.text = MessageFormat.format(
                    itemView.textView_MyVideo_View.context.getString(R.string.label_recommend_video_title),
                    newVideo.title
                )
                // The badge shows only when uploaded_user and badge_info are both non-null; the
                // run branch also covers a null uploaded_user.
                newVideo.uploaded_user?.badge_info?.let { badgeInfo ->
                    itemView.ivBadge.visibility = View.VISIBLE
                    itemView.ivBadge.load(badgeInfo.badge_icon_url)
                } ?: run {
                    itemView.ivBadge.visibility = View.GONE
                }
            }

            itemView.imageView_Official_Background.load(newVideo.thumbnail_url)

            // For isTig rows the award container stays hidden from above, even when icons are
            // added to it below.
            prizes = newVideo.video_awards.size

            itemView.textView_MyVideo_View.text =
                MessageFormat.format(itemView.textView_MyVideo_View.context.getString(R.string.label_number_play_video), (newVideo.viewCount))
            itemView.textView_MyVideo_Like.text = " " + newVideo.like
            if (prizes > 0) {
                // Clears icons left from an earlier bind of this reused holder before adding this
                // video's icons.
                itemView.linear_Reward_MyView.removeAllViews()
                for (i in 0 until prizes) {
                    val file = ImageView(context)
                    // sortVideoAward() is called again for each icon, and icon i takes the i-th
                    // entry of that order.
                    file.load(newVideo.sortVideoAward()[i].image_url)
                    file.layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
                    itemView.linear_Reward_MyView.addView(file)
                }
            } else {
                itemView.linear_Reward_MyView.visibility = View.GONE
            }

            // Taps within one second of the previous handled tap are ignored
            itemView.imageView_Official_Background.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // pos and newVideo are the values captured at bind time.
                    if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                        return
                    }
                    listenerStart.openVideoDetail(pos, newVideo)
                    mCurrentTime = SystemClock.elapsedRealtime()
                }
            })

            itemView.textView_MyVideo_Author.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                        return
                    }
                    // With a null uploaded_user the tap opens no user page. The author views are
                    // hidden for isTig rows.
                    newVideo.uploaded_user?.let { listenerStart.openUserPage(it) }
                    // The timestamp is updated even when uploaded_user is null, so the one-second
                    // block starts anyway.
                    mCurrentTime = SystemClock.elapsedRealtime()
                }
            })
            itemView.imageView_Author.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                        return
                    }
                    newVideo.uploaded_user?.let { listenerStart.openUserPage(it) }
                    mCurrentTime = SystemClock.elapsedRealtime()
                }
            })
        }
    }

    // Each ad holder creates and adds exactly one ad view, in init, when it is created.
    inner class AdsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {

            val adsContainer = itemView.findViewById<FrameLayout>(R.id.adsContainer)
            val mADG = ADGCustomView(itemView.context)
            // The location id comes from a string resource read through the app context, and
            // AdgListener gets both the ad view and its container.
            mADG.setLocationId(MeijinApp.appContext.getString(R.string.ads_video_list_tab))
            mADG.setAdListener(AdgListener(itemView.context, mADG, adsContainer))
            // Posting waits until the view has been laid out, so measuredHeight is known; read
            // sooner, it would be 0.
            itemView.post {
                val videoImageView = itemView.videoImageView
                val videoImageViewHeight = videoImageView.measuredHeight
                // Width is 300/250 of the height with integer division: a height of 250 gives 300,
                // and 201 gives 241.
                val videoImageViewWidth = videoImageViewHeight * 300 / 250
                // The ad frame size is given in dp, while the layout params below use the pixel
                // values.
                val widthDP = Utils.convertPixelsToDp(videoImageViewWidth, itemView.context).toInt()
                val heightDP = Utils.convertPixelsToDp(videoImageViewHeight, itemView.context).toInt()
                val adFrameSize = ADG.AdFrameSize.FREE.setSize(widthDP, heightDP)
                mADG.setSize(videoImageViewHeight, adFrameSize)
                val params = FrameLayout.LayoutParams(videoImageViewWidth, videoImageViewHeight)
                LogUtil.i("width: $videoImageViewWidth, height: $videoImageViewHeight")
                LogUtil.i("widthDP: $widthDP, heightDP: $heightDP")
                mADG.layoutParams = params
                adsContainer.addView(mADG, params)
            }
        }
    }
}
