/*
 * Feeds a RecyclerView from a list of VideoDTO rows: a row whose tig_id is "ads" becomes an ad
 * slot, and every other row becomes a video card. getItemViewType picks the type and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder hands card rows to
 * RecommendVideoHolder.bindData, which fills in text, images, award icons and tap handlers. Ad
 * holders build their banner once in their init block and do nothing on bind. Taps go back out
 * through the StartVideoDetailListener given to the constructor.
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
import android.widget.RelativeLayout
import android.widget.TextView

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
import jp.calsazo.meijin.widget.ThumbnailImageView
import jp.calsazo.meijin.widget.VideoImageView

/**
 * Holds the list by reference, so the item count and view types follow whatever arrHashTag
 * contains each time the RecyclerView asks.
 */
@Suppress("DEPRECATION")
class HashTagVideoAdapter(
    var context: Context, private val arrHashTag: ArrayList<VideoDTO>, var mListenerStart: StartVideoDetailListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any view type other than TYPE_ITEM or TYPE_ADS throws, so this must stay in step with
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_ITEM -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_hashtag_video, parent, false)
                return RecommendVideoHolder(view)
            }
            TYPE_ADS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_video_list, parent, false)
                return AdsViewHolder(
                    view
                )
            }
            else -> throw RuntimeException("No match for $viewType.")
        }
    }

    /**
     * Only the exact string "ads" gives an ad row; a null or any other tig_id gives TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (arrHashTag[position].tig_id == "ads") TYPE_ADS
        else if (arrHashTag[position].tig_id != null) TYPE_ITEM else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return arrHashTag.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //タグのソート（Tig -> タグ）
        val hash1: ArrayList<VideoDTO> = ArrayList()
        val hash2: ArrayList<VideoDTO> = ArrayList()
        for (hash in arrHashTag) {
            if (hash.tig_id == null || hash.tig_id.isEmpty()) hash2.add(hash) else hash1.add(
                hash
            )
        }
        hash1.addAll(hash2)

        val videoDTO: VideoDTO = arrHashTag[position]
        // Ad holders need no binding here because their view was fully set up when they were
        // created.
        if (holder is RecommendVideoHolder) {
            holder.bindData(position, videoDTO)
        } else if (holder is AdsViewHolder) {
            // do nothing
        }
    }

    /**
     * Holders are reused across rows, so bindData sets visibility both ways in each branch to
     * clear what the previous row left behind.
     */
    inner class RecommendVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var isTig = false
        private var prizes = 0
        /**
         * Time of the last handled tap, in elapsedRealtime milliseconds. The card, author icon and
         * author name listeners all share it, so a tap on any one of them blocks all three for
         * 1000 ms.
         */
        var mCurrentTime = 0L

        fun bindData(pos: Int, video: VideoDTO) {
            if (video.tig_id != null && !video.tig_id.isEmpty()) isTig = true
            itemView.findViewById<TextView>(R.id.textView_Top_Like).text = video.like

            val view = itemView.findViewById<TextView>(R.id.textView_Top_View)
            view.text = MessageFormat.format(
                view.context.getString(R.string.label_number_play_video),
                video.viewCount
            )

            // Starts as the award count; the official branch below resets it to 0 so that no award
            // icons are drawn.
            prizes = video.video_awards.size

            val imageView_HashTag_Background =
                itemView.findViewById<ThumbnailImageView>(R.id.imageView_HashTag_Background)
            imageView_HashTag_Background.load(video.thumbnail_url)
            // The official layout shows only the title and hides author, badge, rewards and stats.
            // The user layout shows all of these and hides the official title.
            if (video.isTig) {
                val textView_Official_Tittle =
                    itemView.findViewById<TextView>(R.id.textView_Official_Tittle)
                textView_Official_Tittle.visibility = View.VISIBLE
                textView_Official_Tittle.text = video.title
                prizes = 0
                itemView.findViewById<TextView>(R.id.textView_HashTag_Tittle).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.relative_View_HashTag).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.linear_Reward_HashTag).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imageView_Author).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.textView_HashTag_Author).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lnView).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
            } else {
                val textView_HashTag_Tittle = itemView.findViewById<TextView>(R.id.textView_HashTag_Tittle)
                val view = itemView.findViewById<TextView>(R.id.textView_Top_View)
                textView_HashTag_Tittle.text = MessageFormat.format(
                    view.context.getString(R.string.label_recommend_video_title),
                    video.title
                )
                val textView_HashTag_Author = itemView.findViewById<TextView>(R.id.textView_HashTag_Author)
                textView_HashTag_Author.text = video.uploaded_user?.nickname
                val imageView_Author = itemView.findViewById<ImageView>(R.id.imageView_Author)
                imageView_Author.load(
                    video.uploaded_user?.icon_url,
                    true,
                    R.drawable.defualtpic_36
                )
                itemView.findViewById<TextView>(R.id.textView_Official_Tittle).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lnView).visibility = View.VISIBLE
                textView_HashTag_Tittle.visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.relative_View_HashTag).visibility = View.VISIBLE
                imageView_Author.visibility = View.VISIBLE
                textView_HashTag_Author.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.linear_Reward_HashTag).visibility = View.VISIBLE
                // The badge shows only when both uploaded_user and badge_info are non-null.
                // Otherwise it is hidden, so a badge from a recycled row does not linger.
                video.uploaded_user?.badge_info?.let {
                    val badge = it
                    itemView.findViewById<ImageView>(R.id.ivBadge).apply {
                        visibility = View.VISIBLE
                        load(badge.badge_icon_url)
                    }
                } ?: itemView.findViewById<ImageView>(R.id.ivBadge).apply {
                    visibility = View.GONE
                }
            }

            itemView.setOnClickListener {
                // Example: a tap at 5400 ms after one handled at 5000 ms is dropped, since 400 <
                // 1000. adapterPosition is read when the tap happens, so it reflects the row's
                // current place in the list.
                if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) return@setOnClickListener
                mListenerStart.openVideoDetail(adapterPosition, video)
                mCurrentTime = SystemClock.elapsedRealtime()
            }
            if (prizes > 0) {
                val linear_Reward_HashTag = itemView.findViewById<LinearLayout>(R.id.linear_Reward_HashTag)
                //アワードリクしるは新しく作成する前にクリアする
                linear_Reward_HashTag.removeAllViews()
                // Adds one 40 dp square icon per award, in the order sortVideoAward returns.
                for (i in 0 until prizes) {
                    val imageView = ImageView(context)
                    imageView.load(video.sortVideoAward()[i].image_url)
                    imageView.layoutParams = ViewGroup.LayoutParams(
                        Utils.convertDpToPixel(context, 40),
                        Utils.convertDpToPixel(context, 40)
                    )
                    itemView.findViewById<LinearLayout>(R.id.linear_Reward_HashTag).addView(imageView)
                }
            } else {
                // With no awards, the reward row that the user branch made visible is hidden
                // again.
                itemView.findViewById<LinearLayout>(R.id.linear_Reward_HashTag).visibility = View.GONE
            }
            itemView.findViewById<ImageView>(R.id.imageView_Author).setOnClickListener {
                if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) return@setOnClickListener
                // With a null uploaded_user the tap opens no user page.
                video.uploaded_user?.let { mListenerStart.openUserPage(it) }
                mCurrentTime = SystemClock.elapsedRealtime()
            }
            // Behaves like the author icon: drops the tap inside the debounce window, otherwise
            // opens the uploader's page.
            itemView.findViewById<TextView>(R.id.textView_HashTag_Author).setOnClickListener {
                if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) return@setOnClickListener
                video.uploaded_user?.let { mListenerStart.openUserPage(it) }
                mCurrentTime = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Creates and attaches its ad once per holder, so binding this holder again never adds a
     * second banner.
     */
    inner class AdsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            val adContainer = itemView.findViewById<FrameLayout>(R.id.adsContainer)
            val adView = ADGCustomView(itemView.context).apply {
                // The ad location id is read from string resources through the application
                // context.
                locationId = MeijinApp.appContext.getString(R.string.ads_recommend_video_hash_tag_list)
                adListener = AdgListener(itemView.context, this, adContainer)
            }

            // The ad is sized from the measured video thumbnail, so wait for layout
            itemView.post {
                val videoImageView = itemView.findViewById<VideoImageView>(R.id.videoImageView)
                val height = videoImageView.measuredHeight
                // The width keeps a 300:250 ratio to the thumbnail height using integer math,
                // multiplying first. A 500 px height gives 500*300/250 = 600 px.
                val width = height * 300/250

                // The ad frame size is given in dp, while the container layout params below stay
                // in pixels.
                val heightDp = Utils.convertPixelsToDp(height, itemView.context).toInt()
                val widthDp = Utils.convertPixelsToDp(width, itemView.context).toInt()

                val adFrameSize = ADG.AdFrameSize.FREE.setSize(widthDp, heightDp)
                // Passes the pixel height together with the dp-based free frame size.
                adView.setSize(height, adFrameSize)
                val params = FrameLayout.LayoutParams(width, height).also {
                    LogUtil.i("width: $width, height: $height")
                    LogUtil.i("widthDP: $widthDp, heightDP: $heightDp")
                    adView.layoutParams = it
                    // Because this runs inside post, the ad view joins its container only after
                    // the thumbnail has been measured.
                    adContainer.addView(adView, it)
                }
            }
        }
    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_ADS = 2
    }
}
