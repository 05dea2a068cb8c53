/*
 * Shows a RecyclerView list of related videos in which some entries render as ad banners and the
 * rest as tappable video cards. getItemViewType picks the type for each position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder either fills a card or
 * builds a fresh ADG banner. Each AdsViewHolder owns at most one ADG through its adg field, and
 * releaseAds destroys it both before a rebind and in onViewRecycled, so banners do not pile up in
 * a reused container. Card taps go to the StartVideoDetailListener with the adapter position and
 * the bound video.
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

import com.socdm.d.adgeneration.ADG

import java.text.MessageFormat

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.adg.AdgListener
import jp.calsazo.meijin.widget.ThumbnailImageView

class VideoDetailRecommendAdapter(context: Context, arrVideoRelated: ArrayList<VideoDTO>,
                                  mListenerStart: StartVideoDetailListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context: Context
    /**
     * The caller's list is stored as given and read by position, so a caller that changes it must
     * notify the adapter.
     */
    var arrVideoRelated: ArrayList<VideoDTO>
    var mListenerStart: StartVideoDetailListener

    init {
        this.context = context
        this.arrVideoRelated = arrVideoRelated
        this.mListenerStart = mListenerStart
    }

    companion object {
        /**
         * These are the only view types that onCreateViewHolder accepts; any other value makes it
         * throw a RuntimeException.
         */
        const val TYPE_ITEM = 1
        const val TYPE_ADS = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> {
                val view = LayoutInflater.from(
                        parent.context)
                        .inflate(R.layout.layout_video_detail_recommend, parent, false)
                RecommendVideoHolder(view)
            }
            TYPE_ADS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_video_detail, parent, false)
                AdsViewHolder(view)
            }
            else -> throw RuntimeException("No match for $viewType.")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An entry whose tig_id equals "ads" is an ad slot. Any other value, including null, gives
        // a video card.
        if (arrVideoRelated[position].tig_id == "ads") return TYPE_ADS
        return TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return arrVideoRelated.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dto = arrVideoRelated[position]
        if (holder is RecommendVideoHolder) {
            holder.bindData(dto)
        } else if (holder is AdsViewHolder) {
            // Ad setup runs on each bind: the holder's earlier banner is released, then a new
            // 320x50 banner is built and added to the emptied container.
            releaseAds(holder)
            // The banner is created on the container's context and is attached to the container
            // only after it has been configured and started.
            val adg = ADG(holder.adContainer.context)
            // AdgListener is given both the banner and the container, so it can change what the
            // container shows.
            adg.setAdListener(AdgListener(holder.adContainer.context , adg , holder.adContainer))
            adg.setLocationId(MeijinApp.appContext.getString(R.string.ads_recommend_video_detail))
            adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(320, 50))
            adg.setUsePartsResponse(true)
            adg.setInformationIconViewDefault(false) //false:アイコン非表示, true:アイコン表示
            adg.start()
            // Keeping the banner on the holder lets releaseAds find and destroy it on the next
            // bind or on recycle.
            holder.adg = adg
            holder.adContainer.addView(adg)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AdsViewHolder) releaseAds(holder)
    }

    /**
     * AdgListener may have put a native ad view in the container in place of the banner, so the
     * banner is released through the holder and the container is emptied.
     */
    private fun releaseAds(holder: AdsViewHolder) {
        // A holder that never had a banner has a null adg, so only the container is emptied.
        holder.adg?.let {
            it.pause()
            it.destroyAdView()
        }
        // Clearing the reference keeps a later release from pausing or destroying a banner that is
        // already destroyed.
        holder.adg = null
        holder.adContainer.removeAllViews()
    }


    inner class RecommendVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Time of the last accepted tap, kept per holder. For example, a tap at 5000 ms is
         * accepted and stored, a tap at 5600 ms is dropped (600 < 1000), and a tap at 6100 ms is
         * accepted.
         */
        private var mCurrentTime: Long = 0

        fun bindData(video: VideoDTO) {
            // When Utils.getScreenWidth reports 1080 or more, the thumbnail is 160x90 dp.
            // Otherwise it is 150 dp wide, and its height comes from dpToPx(65) instead of
            // convertDpToPixel.
            if (Utils.getScreenWidth(context) >= 1080) {
                val layoutPrams = LinearLayout.LayoutParams(Utils.convertDpToPixel(context, 160), Utils.convertDpToPixel(context, 90))
                layoutPrams.gravity = Gravity.CENTER_HORIZONTAL
                itemView.findViewById<ThumbnailImageView>(R.id.imageView_Recommend_Background).layoutParams = layoutPrams
            } else {
                val layoutPramsNormal = LinearLayout.LayoutParams(Utils.convertDpToPixel(context, 150), Utils.dpToPx(65))
                layoutPramsNormal.gravity = Gravity.CENTER_HORIZONTAL
                itemView.findViewById<ThumbnailImageView>(R.id.imageView_Recommend_Background).layoutParams = layoutPramsNormal
            }

            itemView.findViewById<ThumbnailImageView>(R.id.imageView_Recommend_Background)
                    .load(video.thumbnail_url)

            // For isTig videos the author view is INVISIBLE rather than GONE, so it still takes up
            // its space. The title is shown unformatted and the badge is hidden.
            if (video.isTig) {
                itemView.findViewById<TextView>(R.id.textView_Recommend_Author).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.textView_Recommend_Tittle).text = video.title
                itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE

            } else {
                itemView.findViewById<TextView>(R.id.textView_Recommend_Author).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textView_Recommend_Author).text = video.uploaded_user?.nickname
                // MessageFormat inserts the title into the label_recommend_video_title pattern.
                itemView.findViewById<TextView>(R.id.textView_Recommend_Tittle).text = MessageFormat.format(context.getString(R.string.label_recommend_video_title), video.title)
                val userInfo = video.uploaded_user
                // The badge is reset in both branches because holders are reused, and a stale
                // badge would otherwise stay visible.
                if (userInfo?.badge_info != null) {
                    itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivBadge).load(userInfo.badge_info!!.badge_icon_url)
                } else {
                    itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
                }
            }

            // Ignore taps repeated within one second
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                        return
                    }
                    // adapterPosition is read when the tap happens, not when the card is bound.
                    mListenerStart.openVideoDetail(adapterPosition, video)
                    mCurrentTime = SystemClock.elapsedRealtime()
                }
            })
        }
    }

    inner class AdsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adContainer: FrameLayout = itemView.findViewById(R.id.adsContainer)
        var adg: ADG? = null
    }


}
