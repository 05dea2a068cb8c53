/*
 * Builds the home screen's list of hashtag sections: each row shows a hashtag header, a featured
 * first video (author, likes, views, award icons) and a horizontal strip of the remaining videos.
 * TopVideoHolder.bindData copies every video after the first into a staging list, adding a marker
 * VideoDTO whose tig_id is "ads" after each eighth one, and hands the result to a nested
 * ImageAdapter. ImageAdapter turns markers into AdsViewHolder rows that build an ad view once
 * layout is measured, and other entries into ImageHolder thumbnails with award icons. Taps go to
 * HomeTopListener or StartVideoDetailListener and are throttled to one per second per holder.
 */
package jp.calsazo.meijin.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.socdm.d.adgeneration.ADG
import com.socdm.d.adgeneration.utils.LogUtils

import java.text.MessageFormat

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.HashTagPickUpDTO
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.home.HomeTopListener
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.adg.AdgListener
import jp.calsazo.meijin.widget.ADGCustomView
import jp.calsazo.meijin.widget.ADGTopVideoView
import jp.calsazo.meijin.widget.ThumbnailImageView
import jp.calsazo.meijin.widget.VideoImageView

/**
 * One row per HashTagPickUpDTO in arrHashTag; the constructor keeps the caller's list instance, so
 * size and contents are read from it at each count and bind.
 */
class TopHomeVideoAdapter (private var context: Context,
                           var homeTopListener: HomeTopListener,
                           var startVideoListener: StartVideoDetailListener,
                           var arrHashTag: ArrayList<HashTagPickUpDTO>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_top_hashtag_video, parent, false)
        return TopVideoHolder(view)
    }

    override fun getItemCount(): Int {
        return arrHashTag.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Returns without binding when the list is empty; otherwise position indexes straight into
        // arrHashTag and must be below its size.
        if (arrHashTag.isEmpty()) return
        val hashTag = arrHashTag[position]
        (holder as TopVideoHolder).bindData(hashTag)
    }

    /**
     * Inner so it can read the outer adapter's context, listeners and itemCount; its fields
     * survive when RecyclerView reuses the holder for another row.
     */
    inner class TopVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * Assigned only on the path where the section has videos; nothing in this holder reads it
         * before that assignment.
         */
        private lateinit var mAdapter : ImageAdapter
        private val relativeView: RelativeLayout = itemView.findViewById(top.amchannel.R.id.relative_View)
        private val hashTagView: LinearLayout = itemView.findViewById(R.id.hashTagView)
        private val lnHashTag: LinearLayout = itemView.findViewById(R.id.linear_HashTag)
        /**
         * Award count of the featured video, recomputed on each bind.
         */
        private var prizes: Int = 0

        /**
         * List the nested ImageAdapter displays; the same instance is passed to each new
         * ImageAdapter, so clearing it at the next bind also empties what the previous adapter
         * holds.
         */
        private val arrVideoHashTag: ArrayList<VideoDTO> = arrayListOf()
        /**
         * Staging list where videos and ad markers are assembled before being copied into
         * arrVideoHashTag.
         */
        private val arrAddAds: ArrayList<VideoDTO> = arrayListOf()
        /**
         * elapsedRealtime of the last handled tap, shared by the player, author icon and author
         * name listeners, so a tap on any one blocks the other two for 1000 ms.
         */
        var mCurrentTime: Long = 0
        private var count = 0
        var countNextAds = 0
        @SuppressLint("SetTextI18n")
        fun bindData(hashTagVideo: HashTagPickUpDTO) {
            // Both lists and the ad counter are reset first so a reused holder does not carry
            // entries from the row it showed before.
            arrAddAds.clear()
            arrVideoHashTag.clear()
            countNextAds = 0
            LogUtils.e("${adapterPosition == itemCount - 1}")
            (lnHashTag.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.bottomMargin = 0; lnHashTag.layoutParams = it }
            itemView.findViewById<RecyclerView>(R.id.recyclerPic).let { list ->
                (list.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.topMargin = Utils.convertDpToPixel(context, 8)
                    it.bottomMargin = 0
                    list.layoutParams = it
                }
            }
            // Only the last row gets 70dp of extra bottom space: on the header when it has no
            // videos, on the strip when it has more than one. A last row with exactly one video
            // matches neither branch and keeps the reset margins.
            if(adapterPosition == itemCount - 1 && hashTagVideo.videos.isEmpty()) {
                val param = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                param.setMargins(0, 0, 0, Utils.convertDpToPixel(context, 70))
                lnHashTag.layoutParams = param
            } else if (adapterPosition == itemCount - 1 && hashTagVideo.videos.size > 1) {
                // These fresh params use margins 0,0,0,70, so the strip's 8dp top margin set above
                // is dropped for this case.
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0,0,0, Utils.convertDpToPixel(context, 70))
                itemView.findViewById<RecyclerView>(R.id.recyclerPic).layoutParams  =  params
            }
            // For example a tag named "cat" is shown as "#cat".
            itemView.findViewById<TextView>(R.id.textView_Video_HashTag).text = "#" + hashTagVideo.hash_tag.name
            // Passes the row position and tag name; unlike the video taps, this listener has no
            // one-second throttle.
            itemView.findViewById<RelativeLayout>(R.id.relative_ShowMore).setOnClickListener {
                homeTopListener.getMoreHashTagVideo(adapterPosition, hashTagVideo.hash_tag.name)
            }

            // With no videos the player, strip and divider are hidden and the method returns
            // before the video texts and tap listeners are set.
            if (hashTagVideo.videos.isEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.lnView).visibility = View.GONE
                itemView.findViewById<FrameLayout>(R.id.frame_Player).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.recyclerPic).visibility = View.GONE
                itemView.findViewById<View>(R.id.viewLine).visibility = View.GONE
                return
            }
            itemView.findViewById<LinearLayout>(R.id.lnView).visibility = View.VISIBLE
            itemView.findViewById<FrameLayout>(R.id.frame_Player).visibility = View.VISIBLE
            // A featured video flagged isTig hides the author name, author icon and relative_View;
            // otherwise they are shown again, since a reused holder may have hidden them.
            if (hashTagVideo.videos[0].isTig) {
                itemView.findViewById<TextView>(R.id.textView_Video_Author).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imageView_Author).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.relative_View).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.textView_Video_Author).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.imageView_Author).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.relative_View).visibility = View.VISIBLE
            }


            prizes = hashTagVideo.videos[0].video_awards.size
            itemView.findViewById<TextView>(R.id.textView_Top_Like).text = " " + hashTagVideo.videos[0].like

            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            layoutManager.canScrollHorizontally()
            // Fills the label_recommend_video_title pattern with the title as argument 0.
            itemView.findViewById<TextView>(R.id.textView_Video_Tittle).text =
                MessageFormat.format(itemView.findViewById<TextView>(R.id.textView_Video_View).context.getString(R.string.label_recommend_video_title), hashTagVideo.videos[0].title)

            itemView.findViewById<TextView>(R.id.textView_Video_Author).text = hashTagVideo.videos[0].uploaded_user?.nickname
            // The badge is shown only when both uploaded_user and its badge_info are non-null;
            // either null case hides it explicitly so a reused holder does not keep an old badge.
            hashTagVideo.videos[0].uploaded_user?.let { video ->
                video.badge_info?.let {
                    itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivBadge).load(it.badge_icon_url)
                } ?: let { itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE }
            } ?: let { itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE }
			itemView.findViewById<TextView>(R.id.textView_Video_View).text =
                MessageFormat.format(itemView.findViewById<TextView>(R.id.textView_Video_View).context.getString(R.string.label_number_play_video), hashTagVideo.videos[0].viewCount)
            // Falls back to the defualtpic_36 drawable as the placeholder image for the author
            // icon.
            itemView.findViewById<ImageView>(R.id.imageView_Author).load(hashTagVideo.videos[0].uploaded_user?.icon_url,
                    true, R.drawable.defualtpic_36)

            itemView.findViewById<ThumbnailImageView>(R.id.imageView_Video_Background).load(hashTagVideo.videos[0].thumbnail_url)

            // removeAllViews runs before adding icons so rebinding does not stack them; one 40dp
            // square icon is added per award in the order sortVideoAward returns, which is called
            // once per icon and must yield at least prizes entries.
            if (prizes > 0) {
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).removeAllViews()
                for (i in 0 until prizes) {
                    val imageView = ImageView(context)
                    imageView.load(hashTagVideo.videos[0].sortVideoAward()[i].image_url)

                    val params = ViewGroup.LayoutParams(Utils.convertDpToPixel(context, 40),
                        Utils.convertDpToPixel(context, 40))
                    imageView.layoutParams = params
                    itemView.findViewById<LinearLayout>(R.id.linear_Reward).addView(imageView)
                }
            } else itemView.findViewById<LinearLayout>(R.id.linear_Reward).visibility = View.GONE

            // The layout manager is attached before the adapter below.
            itemView.findViewById<RecyclerView>(R.id.recyclerPic).layoutManager = layoutManager

            // Always true here because the empty case returned above.
            if (hashTagVideo.videos.size > 0) {
                // The first video is shown in the player; the rest go to the list with an ad slot after every 8
                for (i in 1 until hashTagVideo.videos.size )
                {
                    // Example with 20 videos: indices 1..19 give 19 entries, and markers follow
                    // the 8th and 16th, giving 8 videos, ad, 8 videos, ad, 3 videos for 21
                    // entries. With 9 videos the 8 entries end with a marker, so the strip ends on
                    // an ad.
                    arrAddAds.add(hashTagVideo.videos[i])
                    // countNextAds is a holder field; it is reset at the start of each bind and
                    // whenever a marker is added.
                    countNextAds++
                    if (countNextAds > 0 && countNextAds % 8 == 0)
                    {
                        arrAddAds.add(VideoDTO(tig_id = "ads"))
                        countNextAds = 0
                    }
                }
                if (countNextAds > 0 && countNextAds % 8 == 0)
                {
                    arrAddAds.add(arrAddAds.size, VideoDTO(tig_id = "ads"))
                }
                arrVideoHashTag.addAll(arrAddAds)
                // The divider shows only when the strip has an entry, e.g. a section with a single
                // video hides it.
                itemView.findViewById<View>(R.id.viewLine).visibility = if (arrVideoHashTag.size > 0) View.VISIBLE else View.GONE
                mAdapter = ImageAdapter(arrVideoHashTag, context, startVideoListener)
                itemView.findViewById<RecyclerView>(R.id.recyclerPic).adapter = mAdapter
            }

            // A strip with no entries is hidden, otherwise shown, so a reused holder's old
            // visibility is always overwritten.
            if (itemView.findViewById<RecyclerView>(R.id.recyclerPic).adapter?.itemCount == 0) {
                itemView.findViewById<RecyclerView>(R.id.recyclerPic).visibility = View.GONE
            } else {
                itemView.findViewById<RecyclerView>(R.id.recyclerPic).visibility = View.VISIBLE
            }

            // Taps within 1000 ms of the last handled tap are ignored: handled at 5000, ignored at
            // 5600, handled at 6100. The lambda captures this bind's hashTagVideo, and the next
            // bind replaces it.
            itemView.findViewById<FrameLayout>(R.id.frame_Player).setOnClickListener {
                if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) return@setOnClickListener
                startVideoListener.openVideoDetail(adapterPosition, hashTagVideo.videos[0])
                mCurrentTime = SystemClock.elapsedRealtime()
            }

            itemView.findViewById<ImageView>(R.id.imageView_Author).setOnClickListener {
                if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) return@setOnClickListener
                // A tap on a video without an uploader opens no user page.
                hashTagVideo.videos[0].uploaded_user?.let { startVideoListener.openUserPage(it) }
                // The timestamp is updated even when no uploader exists and nothing opened, so
                // that tap still restarts the one-second window.
                mCurrentTime = SystemClock.elapsedRealtime()
            }
            itemView.findViewById<TextView>(R.id.textView_Video_Author).setOnClickListener {
                if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) return@setOnClickListener
                hashTagVideo.videos[0].uploaded_user?.let { startVideoListener.openUserPage(it) }
                mCurrentTime = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * A nested class rather than inner, so context and listener are passed in; listImage is the
     * holder's arrVideoHashTag instance, not a copy.
     */
    class ImageAdapter(private var listImage: ArrayList<VideoDTO>, var context: Context, var mListener: StartVideoDetailListener)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Only TYPE_ITEM and TYPE_ADS come from getItemViewType, so the else branch is reached
            // only by another view type.
            return when (viewType) {
                TYPE_ITEM -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_home_top_image, parent, false)
                    ImageHolder(view)
                }
                TYPE_ADS -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_video_top, parent, false)
                    AdsViewHolder(view)
                }
                else -> throw RuntimeException("No match for $viewType.")
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Any entry whose tig_id equals "ads" is shown as an ad, including a real video
            // carrying that id.
            return if (listImage[position].tig_id == "ads") TYPE_ADS else TYPE_ITEM
        }

        override fun getItemCount(): Int {
            return listImage.size
        }

        companion object {
            const val TYPE_ITEM = 1
            const val TYPE_ADS = 2
        }

        /**
         * Ad holders need no per-position data; their ad view is built once in AdsViewHolder's
         * init.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val video =listImage[position]
            when (holder) {
                is ImageHolder -> {
                    holder.bindData(video)
                }
                is AdsViewHolder -> {
                }
            }
        }

        /**
         * Each ImageHolder keeps its own tap timestamp, so throttling applies per thumbnail view,
         * not across the strip.
         */
        inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val mPhoto: ThumbnailImageView = itemView.findViewById(R.id.imageView_Review)
            private val lnReward: LinearLayout = itemView.findViewById(top.amchannel.R.id.linear_Reward)
            private var mCurrentTime: Long = 0
            private var prizes: Int = 0

            fun bindData(video: VideoDTO) {


                // Both branches give the same 132x74dp, horizontally centered thumbnail.
                if (Utils.getScreenWidth(context) >= 1080) {
                    val params = FrameLayout.LayoutParams(Utils.dpToPx(132), Utils.dpToPx(74))
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    mPhoto.layoutParams = params
                } else {
                    val params = FrameLayout.LayoutParams(Utils.dpToPx(132), Utils.dpToPx(74))
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    mPhoto.layoutParams = params
                }
                mPhoto.load(video.thumbnail_url)

                // Same award-icon building as the featured video, but 25dp icons, cleared first so
                // rebinding does not duplicate them.
                prizes = video.video_awards.size
                if (prizes > 0) {
                    lnReward.visibility = View.VISIBLE
                    lnReward.removeAllViews()
                    for (i in 0 until prizes) {
                        val image =video.sortVideoAward()[i]
                        val imageView = ImageView(context)
                        imageView.load(image.image_url)

                        val params = ViewGroup.LayoutParams(Utils.convertDpToPixel(context, 25),
                            Utils.convertDpToPixel(context, 25))
                        imageView.layoutParams = params
                        lnReward.addView(imageView)
                    }
                } else lnReward.visibility = View.GONE
                mPhoto.setOnClickListener {
                    if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) return@setOnClickListener
                    // adapterPosition here is the position inside the strip, which counts ad
                    // markers, not the video's index in the section.
                    mListener.openVideoDetail(adapterPosition, video)
                    mCurrentTime = SystemClock.elapsedRealtime()
                }
            }
        }

        inner class AdsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adContainer: FrameLayout  = itemView.findViewById(R.id.adsContainer)

            /**
             * Runs once per created holder; a recycled ad holder keeps the ad view built here
             * rather than making a new one.
             */
            init {
                if (Utils.getScreenWidth(context) >= 1080) {
                    val params = RelativeLayout.LayoutParams(Utils.dpToPx(132), Utils.dpToPx(74))
                    itemView.findViewById<ADGTopVideoView>(R.id.adsVideoView).layoutParams = params
                } else {
                    val params = RelativeLayout.LayoutParams(Utils.dpToPx(132), Utils.dpToPx(74))
                    itemView.findViewById<ADGTopVideoView>(R.id.adsVideoView).layoutParams = params
                }
                val container = itemView.findViewById<FrameLayout>(R.id.adsContainer)
                val videoView = ADGCustomView(itemView.context)
                videoView.locationId = MeijinApp.appContext.getString(R.string.top_ads_video_hash_tag)
                // AdgListener receives both the ad view and its container.
                videoView.adListener = AdgListener(itemView.context, videoView, container)
                // Deferred with post so videoImageView has been laid out; measuredHeight read
                // before layout would be 0.
                itemView.post {
                    itemView.findViewById<VideoImageView>(R.id.videoImageView).apply {
                        val height = measuredHeight
                        // Width keeps a 300:250 ratio with integer division, e.g. 250px gives
                        // 300px and 200px gives 240px.
                        val width = height * 300 / 250

                        // The dp values are truncated by toInt before being given to the FREE
                        // frame size; the pixel values size the view in the container.
                        val widthDP = Utils.convertPixelsToDp(width, itemView.context).toInt()
                        val heightDP = Utils.convertPixelsToDp(height, itemView.context).toInt()
                        videoView.setSize(height, ADG.AdFrameSize.FREE.setSize(widthDP, heightDP))

                        val parent = FrameLayout.LayoutParams(width, height)

                        LogUtil.i("width: $width, height: $height")
                        LogUtil.i("widthDP: $widthDP, heightDP: $heightDP")
                        videoView.layoutParams = parent
                        container.addView(videoView, parent)
                    }
                }
            }
        }

        private fun getScreenWidth(): Int {
            val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size.x
        }
    }
}
